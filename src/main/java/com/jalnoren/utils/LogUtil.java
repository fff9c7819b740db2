/*
 * Writes to Android Log under a fixed "jalnoren" tag or a caller tag; messages go through
 * String.valueOf so null arrives as "null".
 */
package com.jalnoren.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "jalnoren";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void t(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        // Passing the throwable as the third argument makes Log include its stack trace.
        Log.e(TAG, String.valueOf(e), e);
    }

    /**
     * 广告日志，level越小越重要
     */
    public static void ad(String msg, int level) {
        // The level becomes part of the tag, so level 1 logs under "jalnoren_ad1" and each level
        // can be filtered on its own.
        Log.i(TAG + "_ad" + level, String.valueOf(msg));
    }
}
