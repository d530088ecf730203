/*
 * Holds string keys that name each kind of ad placement, such as splash, native list, simple
 * native, reward video, full-screen interstitial and banner, as public static fields.
 */
package com.prilavio.hyrc_base.advertConfig;

/**
 *  穿山甲广告库的公共配置
 */
public class TogetherAdAlias {

	    /**
	     * 广告平台代码位置别名
	     */
	    public static String AD_SPLASH_HYBRID = "ad_splash_and_native"; //开屏（自渲染与模板）混出

	    /**
	     * Plain splash key, separate from the hybrid key above, which mixes self-rendered and
	     * template splash ads.
	     */
	    public static String AD_SPLASH = "ad_splash"; //开屏

	    public static String AD_NATIVE_RECYCLERVIEW = "ad_native_recyclerview"; //信息流+recyclerview

	    public static String AD_NATIVE_SIMPLE = "ad_native_simple"; //自渲染+简单页面

	    public static String AD_REWARD = "ad_reward"; //激励视频

	    public static String AD_INTER = "ad_inter"; //全屏插屏交互广告

	    public static String AD_BANNER = "ad_banner"; //banner

}
