package com.jalderex.lrs.topiclibraryapplication.utils.netWork.core;

/**
 * 网络类型
 */
public enum NetType {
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
