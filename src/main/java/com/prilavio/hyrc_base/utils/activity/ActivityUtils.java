/*
 * Singleton map from names to activities, used to close a page by the name it was stored under.
 */
package com.prilavio.hyrc_base.utils.activity;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称记住页面，之后可按名称关闭
 */
public class ActivityUtils {

    private static ActivityUtils instance;

    private final Map<String, Activity> activities = new HashMap<>();

    public static ActivityUtils getInstance() {
        if (instance == null) {
            instance = new ActivityUtils();
        }
        return instance;
    }

    public void addActivity(String name, Activity activity) {
        // Storing a second activity under the same name replaces the first without finishing it,
        // so delActivity can no longer close the first one.
        activities.put(name, activity);
    }

    /**
     * 关闭并移除按 name 记住的页面
     */
    public void delActivity(String name) {
        // remove returns null for an unknown name, so an unknown name does nothing, and a second
        // call with the same name does nothing too.
        Activity activity = activities.remove(name);
        if (activity != null) {
            activity.finish();
        }
    }
}
