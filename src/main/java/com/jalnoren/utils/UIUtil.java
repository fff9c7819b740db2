package com.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * UI线程工具
 */
public class UIUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 延迟在UI线程执行
     */
    public static void postTaskDelay(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    /**
     * 在UI线程执行
     */
    public static void postTask(Runnable task) {
        HANDLER.post(task);
    }
}
