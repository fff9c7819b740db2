package com.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;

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
     * 语言代码：简体中文1，繁体中文2，其他3
     */
    public static int getLanguageInt() {
        String lang = PlatformSystem.getLangGroup();
        if ("zh".equals(lang)) {
            return 1;
        }
        return "zht".equals(lang) ? 2 : 3;
    }

    /**
     * 按类型和名称取资源id，没有时为0
     */
    public static int getId(String type, String name) {
        return App.get().getResources().getIdentifier(name, type, App.get().getPackageName());
    }
}
