package com.prilavio.hyrc_base;

import android.app.Application;

import com.jalderex.lrs.topiclibraryapplication.utils.netWork.NetworkListener;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.utils.sharedpreferences.SharedPreferencesHelper;
import com.tencent.bugly.Bugly;

/**
 * 应用入口：保存实例，读取已登录的用户id，初始化网络监听，启动Bugly（崩溃上报与检查更新）
 */
public class HyrcBaseApplication extends Application {

    private static HyrcBaseApplication instance;

    public static HyrcBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // -1 means no user is logged in; a saved id keeps the user logged in after a restart.
        HyrcBaseActivity.userId = SharedPreferencesHelper.getPrefInt("userId", -1);
        NetworkListener.getInstance().init(this);
        Bugly.init(this, System.getProperty("quiz.bugly.appid", "quiz-bugly-appid"), false);
    }
}
