/*
 * Lazily created singleton that reads this app's versionName. Android's own PackageManager is
 * written with its full name because this class has the same simple name.
 */
package com.prilavio.hyrc_base.utils.PackageUtils;

import android.content.Context;

/**
 * 应用包信息
 */
public class PackageManager {

    private static PackageManager instance;

    public static PackageManager getInstance() {
        if (instance == null) {
            instance = new PackageManager();
        }
        return instance;
    }

    /**
     * 当前应用的版本名（versionName）
     */
    public String versionName(Context context) throws android.content.pm.PackageManager.NameNotFoundException {
        // Flag 0 requests basic package info; a package that isn't found throws
        // NameNotFoundException to the caller.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
