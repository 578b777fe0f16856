/*
 * Closes a stream or cursor, ignoring null and swallowing any exception from close.
 */
package com.renvelia.androidbase.utils;

import java.io.Closeable;

/**
 * 流与游标的关闭工具
 */
public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
