/*
 * Splash page that counts down from 3 once per second on the main looper. Reaching 0 or tapping
 * skip opens MainActivity by name and closes this page.
 */
package com.prilavio.hyrc_base.activity.splash.countdown;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prilavio.hyrc_base.R;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;

/**
 * 倒计时页面：倒数 3 秒（可点击跳过）后按类名打开主页面 MainActivity
 */
public class CountDownActivity extends HyrcBaseActivity {

    private TextView tvSkip;
    private int count = 3;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // Trace: count starts at 3. The tick after 1 s shows 2, the tick after 2 s shows 1,
            // and the tick after 3 s reaches 0 and calls goMain.
            count--;
            if (count <= 0) {
                goMain();
            } else {
                tvSkip.setText("跳过 " + count);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int loadView() {
        return R.layout.activity_count_down;
    }

    @Override
    protected void initView() {
        tvSkip = findViewById(R.id.tvSkip);
        tvSkip.setText("跳过 " + count);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMain();
            }
        });
    }

    @Override
    protected void initData() {
        handler.postDelayed(countDown, 1000);
    }

    private void goMain() {
        // A tap and the last tick can both reach here; after the first call finish() has run, so
        // the second returns without starting MainActivity again.
        if (isFinishing()) {
            return;
        }
        // The pending tick is removed so it can't run after the page has been left.
        handler.removeCallbacks(countDown);
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), getPackageName() + ".activity.main.MainActivity");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A page closed another way, such as with back, still removes its pending tick, so the
        // runnable never updates a destroyed page.
        handler.removeCallbacks(countDown);
    }
}
