/*
 * Formats a Date or Calendar with a pattern in the default locale, giving an empty string for null
 * input.
 */
package com.renvelia.androidbase.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具
 */
public class DateUtils {

    public static String date2Str(Date date, String format) {
        if (date == null) {
            return "";
        }
        // A new formatter per call, because SimpleDateFormat keeps mutable state and must not be
        // shared across threads.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static String date2Str(Calendar calendar, String format) {
        return calendar == null ? "" : date2Str(calendar.getTime(), format);
    }
}
