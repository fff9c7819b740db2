package com.jalnoren.utils;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.jalnoren.app.App;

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

    /**
     * 大屏（large 及以上）视为平板
     */
    public static boolean isTablet() {
        return (App.get().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
