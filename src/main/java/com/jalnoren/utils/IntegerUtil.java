/*
 * Parses trimmed strings as int, giving 0 or a caller default when parsing fails.
 */
package com.jalnoren.utils;

/**
 * 数字工具
 */
public class IntegerUtil {

    /**
     * 字符串转int，不是数字时为0
     */
    public static int str2Int(String str) {
        try {
            // Null input throws inside the try and yields the fallback; " 42 " gives 42, while
            // "3000000000" overflows int and also gives the fallback.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 字符串转int，不是数字时为默认值
     */
    public static int str2Int(String str, int def) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
