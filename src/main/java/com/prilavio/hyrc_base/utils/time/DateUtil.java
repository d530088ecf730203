/*
 * Formats millisecond timestamps either as date text or as relative "time ago" text.
 */
package com.prilavio.hyrc_base.utils.time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳（毫秒）转文字
 */
public class DateUtil {

    /**
     * 按 pattern 格式化时间戳，例如 "yyyy-MM-dd HH:mm"
     */
    public static String getDateToString(long milliseconds, String pattern) {
        // A new SimpleDateFormat is made on each call, using the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(milliseconds));
    }

    /**
     * 距今的时间：一分钟内为"刚刚"，一小时内为"N分钟前"，一天内为"N小时前"，更早的显示日期
     */
    public static String converTime(long timestamp) {
        // The gap is counted in whole seconds; for example 90 minutes ago gives 5400, which is at
        // least 3600, so 5400 / 3600 shows "1小时前". A timestamp in the future gives a negative gap
        // and shows "刚刚".
        long timeGap = (System.currentTimeMillis() - timestamp) / 1000;
        if (timeGap >= 24 * 60 * 60) {
            return getDateToString(timestamp, "yyyy-MM-dd");
        } else if (timeGap >= 60 * 60) {
            return timeGap / (60 * 60) + "小时前";
        } else if (timeGap >= 60) {
            return timeGap / 60 + "分钟前";
        } else {
            return "刚刚";
        }
    }
}
