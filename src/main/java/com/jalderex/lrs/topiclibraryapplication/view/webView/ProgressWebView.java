/*
 * A WebView that shows load progress in a thin bar along its top. The constructor only makes the
 * bar; start adds it as a child and installs a WebChromeClient that moves it, hides it at 100 and
 * forwards every value to the optional onWebViewLoadProgress listener. start replaces any
 * WebChromeClient set before it.
 */
package com.jalderex.lrs.topiclibraryapplication.view.webView;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 带加载进度条的 WebView：页面顶部一条细进度条，加载完成后隐藏
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    private onWebViewLoadProgress loadProgress;

    public ProgressWebView(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // Height is 3 dp in pixels: at density 2.0 the bar is 6 px high.
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * context.getResources().getDisplayMetrics().density)));
    }

    /**
     * 进度条颜色
     */
    public void setProgressColor(int color) {
        // ProgressBar sets the clip level from progress, so at 40 of 100 the left 40% of the
        // colour shows.
        progressBar.setProgressDrawable(new ClipDrawable(new ColorDrawable(color), Gravity.START, ClipDrawable.HORIZONTAL));
    }

    /**
     * 把进度条放到页面上方，并跟随页面加载进度
     */
    public void start() {
        addView(progressBar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value below 100 shows the bar again, so a new page load brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                if (loadProgress != null) {
                    loadProgress.onLoad(view, newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void setOnWebViewLoadProgress(onWebViewLoadProgress loadProgress) {
        this.loadProgress = loadProgress;
    }

    /**
     * 页面加载进度回调
     */
    public interface onWebViewLoadProgress {
        void onLoad(WebView view, int progress);
    }
}
