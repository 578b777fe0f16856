/*
 * Parses an int from text, returning 0 for null or invalid input instead of throwing.
 */
package com.renvelia.androidbase.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * @return 整数值，空串或不是整数时为0
     */
    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Trimming makes " 42 " parse as 42; a value beyond the int range also throws
            // NumberFormatException and so becomes 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
