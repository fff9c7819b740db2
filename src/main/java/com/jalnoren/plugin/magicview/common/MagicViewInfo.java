/*
 * Reads the application's current screen orientation and turns it into a two-value label. Any
 * value other than portrait, including undefined, maps to the landscape label.
 */
package com.jalnoren.plugin.magicview.common;

import android.content.res.Configuration;

import com.jalnoren.app.App;

/**
 * 主界面信息：屏幕方向及统计用的值
 */
public class MagicViewInfo {

    /**
     * 屏幕方向，1为竖屏
     */
    public static int getScreenOrientation() {
        return App.get().getResources().getConfiguration().orientation;
    }

    /**
     * 统计事件的值：横竖屏
     */
    public static String toMap() {
        return getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT ? "竖屏" : "横屏";
    }
}
