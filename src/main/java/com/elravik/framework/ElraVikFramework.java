/*
 * Stores the app Context for name-based resource lookups and shows alerts by posting an
 * AlertDialogTask to a main-looper Handler, so showAlert can be called from any thread.
 */
package com.elravik.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 初始化Context，在UI线程弹出提示框
 */
public final class ElraVikFramework {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ElraVikFramework() {
    }

    public static void init(Context context) {
        AppContextHolder.context = context;
    }

    /**
     * 弹出提示框，标题和内容为string资源名
     */
    public static void showAlert(String title, String message) {
        HANDLER.post(new AlertDialogTask(title, message));
    }
}
