package com.jalderex.lrs.topiclibraryapplication.utils.netWork.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在已注册到 NetworkListener 的对象的方法上，网络变为 netType 时调用。
 * 方法带一个 NetType 参数，接收新的网络类型。
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Network {
    NetType netType();
}
