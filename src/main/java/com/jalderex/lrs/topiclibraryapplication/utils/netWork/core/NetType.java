package com.jalderex.lrs.topiclibraryapplication.utils.netWork.core;

/**
 * 网络类型
 */
public enum NetType {
    /**
     * 任意网络变化（只用于 @Network 的监听条件）
     */
    AUTO,
    /**
     * wifi
     */
    WIFI,
    /**
     * 移动网络
     */
    MOBILE,
    /**
     * 没有网络
     */
    NONE
}
