/*
 * Formats dates with fixed patterns in the default locale. Each call builds a new
 * SimpleDateFormat, because that class is not thread-safe to share.
 */
package com.jallerex.android.common.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 用作文件名：当前时间到秒
     */
    public static String getCharacterAndNumber() {
        // Two calls within the same second return the same text.
        return format("yyyyMMddHHmmss", new Date());
    }

    /**
     * 用作文件名：当前时间到毫秒
     */
    public static String getStringNow() {
        return format("yyyyMMddHHmmssSSS", new Date());
    }

    public static String dateFormatString(Date date) {
        return format("yyyy-MM-dd HH:mm:ss", date);
    }

    public static String dateFormatString2(Date date) {
        return format("yyyy-MM-dd HH:mm", date);
    }
}
