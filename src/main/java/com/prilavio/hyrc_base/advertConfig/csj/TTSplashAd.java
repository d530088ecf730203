/*
 * Declares the contract for a splash advertisement: a view to put on screen, an integer
 * interaction type, and a listener that hears when the ad is shown, clicked, skipped or timed out.
 */
package com.prilavio.hyrc_base.advertConfig.csj;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 开屏广告接口
 *
 */

public interface TTSplashAd {

    interface AdInteractionListener {
        /**
         * 开屏广告被点击
         *
         * @param view
         * @param type
         */
        void onAdClicked(View view, int type);

        /**
         * 开屏广告展示
         *
         * @param view
         * @param type
         */
        void onAdShow(View view, int type);


        /**
         * 开屏广告时间到
         */
        void onAdTimeOver();

        /**
         * 用户手动点击了开屏的“跳过”按钮后会回调
         */
        void onAdSkip();

    }

    /**
     * Registers the object that receives the show, click, skip and time-over callbacks.
     */
    void setSplashInteractionListener(AdInteractionListener listener);

    /**
     * Marked non-null, so callers can add the returned view to a layout without a null check.
     */
    @NonNull
    View getSplashView();

    int getInteractionType();

}
