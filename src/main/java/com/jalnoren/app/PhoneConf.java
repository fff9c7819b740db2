/*
 * Keeps the longer screen side in pixels and reports the auto layout scale.
 */
package com.jalnoren.app;

import android.util.DisplayMetrics;

import com.taldavex.magina.autolayout.AutoLayoutConfig;

/**
 * 屏幕尺寸（像素），height 为长边（横屏时的宽度）
 */
public class PhoneConf {

    private final int height;

    public PhoneConf(DisplayMetrics dm) {
        // For example, a 1080 by 1920 display gives 1920 in either orientation.
        height = Math.max(dm.widthPixels, dm.heightPixels);
    }

    public int getHeight() {
        return height;
    }

    /**
     * 一个设计稿单位的像素数
     */
    public float getUnitSize() {
        return AutoLayoutConfig.getScale();
    }
}
