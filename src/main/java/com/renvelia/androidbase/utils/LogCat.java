/*
 * Wraps android.util.Log for four levels behind one static switch, formatting the message with
 * String.format only when arguments are given.
 */
package com.renvelia.androidbase.utils;

import android.util.Log;

/**
 * 日志工具：可整体关闭，消息带参数时按String.format格式化
 */
public class LogCat {

    /**
     * A single static flag shared by all levels; setOutputLog(false) silences every call in the
     * process until it is set back.
     */
    private static boolean outputLog = true;

    public static void setOutputLog(boolean output) {
        outputLog = output;
    }

    public static void d(String tag, String msg, Object... args) {
        if (outputLog) {
            Log.d(tag, format(msg, args));
        }
    }

    public static void i(String tag, String msg, Object... args) {
        if (outputLog) {
            Log.i(tag, format(msg, args));
        }
    }

    public static void w(String tag, String msg, Object... args) {
        if (outputLog) {
            Log.w(tag, format(msg, args));
        }
    }

    public static void e(String tag, String msg, Object... args) {
        if (outputLog) {
            Log.e(tag, format(msg, args));
        }
    }

    private static String format(String msg, Object... args) {
        // With no arguments the message is returned as is, so a literal "%" is never parsed, and a
        // null message becomes the text "null".
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            // A pattern that does not match its arguments makes String.format throw; the raw
            // message is logged instead of losing the line.
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }
}
