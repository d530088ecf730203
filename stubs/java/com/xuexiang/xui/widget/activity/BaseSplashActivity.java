/* Stand-in for XUI's BaseSplashActivity (library not served): shows getSplashImgResId() over the whole
 * window for getSplashDurationMillis(), then calls onSplashFinished() (timed on the main looper). */
package com.xuexiang.xui.widget.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseSplashActivity extends AppCompatActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView splashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashView = new ImageView(this);
        splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(splashView);
        onCreateActivity();
    }

    protected abstract void onCreateActivity();

    protected abstract void onSplashFinished();

    protected abstract int getSplashImgResId();

    protected abstract long getSplashDurationMillis();

    /**
     * @param enableAlphaAnim fade the image in over the splash time
     */
    protected void startSplash(boolean enableAlphaAnim) {
        splashView.setImageResource(getSplashImgResId());
        if (enableAlphaAnim) {
            splashView.setAlpha(0f);
            splashView.animate().alpha(1f).setDuration(getSplashDurationMillis());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashFinished();
            }
        }, getSplashDurationMillis());
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
