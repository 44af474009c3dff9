/*
 * Converts between epoch milliseconds and text in the pattern yyyy-MM-dd HH:mm:ss, using the
 * device's default time zone; formatDateTime_long gives the same result as formatDateTime.
 */
package com.bratatia.mzyx.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务端时间格式 yyyy-MM-dd HH:mm:ss 与毫秒时间的互转
 */
public class TimeFormatUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static String formatDateTime(long time) {
        // A new SimpleDateFormat is made on each call, so no instance of this non-thread-safe
        // class is shared between callers.
        return new SimpleDateFormat(DATE_TIME).format(new Date(time));
    }

    public static String formatDateTime_long(long time) {
        return formatDateTime(time);
    }

    /**
     * 空或格式不对时返回 0
     */
    public static long parseDateTime(String dateTime) {
        if (dateTime == null || dateTime.length() == 0) {
            return 0;
        }
        try {
            return new SimpleDateFormat(DATE_TIME).parse(dateTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
