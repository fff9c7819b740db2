package com.jalnoren.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.jalnoren.app.App;

/**
 * Toast工具，在UI线程显示
 */
public class ToastUtil {

    public static void toastShort(String text) {
        show(text, false);
    }

    public static void showToastShort(String text) {
        show(text, false);
    }

    /**
     * 在屏幕底部显示
     */
    public static void showToastInBottom(String text) {
        show(text, true);
    }

    private static void show(final String text, final boolean bottom) {
        // Always posted to the main looper, so any thread may call; even on the UI thread the
        // toast shows later.
        UIUtil.postTask(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(App.get(), text, Toast.LENGTH_SHORT);
                if (bottom) {
                    // Bottom centre with no offset; the duration is short in both cases.
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                toast.show();
            }
        });
    }
}
