package com.jalnoren.utils;

import android.widget.Toast;

import com.jalnoren.app.App;

/**
 * Toast工具
 */
public class ToastUtil {

    public static void showToastShort(String msg) {
        Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show();
    }
}
