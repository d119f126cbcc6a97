/*
 * Turns a millisecond timestamp into text in the pattern below; dateFormatNow simply passes the
 * current time.
 */
package com.qualelio.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化，用于日志。
 */
public class DateUtil {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String dateFormatNow() {
        return dateFormatByMsTime(System.currentTimeMillis());
    }

    /**
     * msTime is in milliseconds, e.g. token.expire * 1000.
     */
    public static String dateFormatByMsTime(long msTime) {
        // A new SimpleDateFormat per call, since that class is not thread-safe; it uses the
        // device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return format.format(new Date(msTime));
    }
}
