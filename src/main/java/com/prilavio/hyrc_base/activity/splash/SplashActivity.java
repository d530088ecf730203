/*
 * Shows a splash image for one second, then opens the countdown screen and finishes itself. Before
 * that, onCreate records the screen's density and pixel size. It also closes at once when the
 * launcher starts it while it is not the task's root activity. Otherwise it sets up the status bar
 * through ImmersionBar.
 */
package com.prilavio.hyrc_base.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.gyf.barlibrary.ImmersionBar;
import com.prilavio.hyrc_base.R;
import com.prilavio.hyrc_base.activity.splash.countdown.CountDownActivity;
import com.xuexiang.xui.widget.activity.BaseSplashActivity;

/**
 * 闪屏界面
 *
 */
public class SplashActivity extends BaseSplashActivity {

    /**
     * Horizontal dots per inch and the screen size in pixels, taken from the display metrics in
     * onCreate; all three stay zero until then.
     */
    public float phoneDpi = 0;
    public int width = 0;
    public int height = 0;

    @Override
    protected void onCreateActivity() {
        startSplash(false);
    }

    /**
     * 闪屏完毕后跳转的界面
     */
    @Override
    protected void onSplashFinished() {
        // Finishing right after starting the next screen removes the splash from the back stack,
        // so Back does not return to it.
        startActivity(new Intent(this, CountDownActivity.class));
        // 结束闪屏界面
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        phoneDpi = dm.xdpi;
        width = dm.widthPixels;
        height = dm.heightPixels;

        if (!isTaskRoot()) {
            // 如果当前activity不是task的根activity，即当前activity不是第一个启动的activity
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    // 如果当前的调用是来自于使用LAUNCHER启动的Main Activity的话，则直接关闭当前Activity
                    finish();
                    // Returning here skips the status bar setup for an activity that is already
                    // closing.
                    return;
                }
            }
        }
        // 顶部状态栏
        ImmersionBar.with(this)
                // 在根布局使用了系统默认的Fitview属性的情况下要写，不然失效
                .fitsSystemWindows(false).init();
    }

    @Override
    protected int getSplashImgResId() {
        return R.drawable.splash_file;
    }

    /**
     * 1000 milliseconds, so the splash image stays up for one second.
     */
    @Override
    protected long getSplashDurationMillis() {
        //闪屏的延迟时间
        return 1000;
    }
}
