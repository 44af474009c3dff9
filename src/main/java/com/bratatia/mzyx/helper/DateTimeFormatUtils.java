/*
 * Formats second counts and millisecond timestamps as text; the date formats use the device's
 * default time zone.
 */
package com.bratatia.mzyx.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeFormatUtils {

    /**
     * 秒数转成 时:分:秒，如 3725 -> 01:02:05
     */
    public static String getHMSBySeconds(long seconds) {
        // Hours are not wrapped at 24, e.g. 90000 gives 25:00:00.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * 毫秒时间转成 yyyy-MM-dd
     */
    public static String getYMDByTime1(long time) {
        // A new formatter per call, because SimpleDateFormat instances must not be shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * 毫秒时间转成 yyyy-MM-dd HH:mm:ss
     */
    public static String getYMDHMSByTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
