/*
 * Formats the current time with a pattern chosen by the caller, through a lazily created
 * singleton.
 */
package com.prilavio.hyrc_base.utils.time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 当前时间转文字
 */
public class TimeUtils {

    private static TimeUtils instance;

    /**
     * The instance is created on the first call; it holds no fields.
     */
    public static TimeUtils getInstance() {
        if (instance == null) {
            instance = new TimeUtils();
        }
        return instance;
    }

    /**
     * 按 pattern 格式化当前时间，例如 "yyyy_MM_dd_"
     */
    public String getStringNowDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
