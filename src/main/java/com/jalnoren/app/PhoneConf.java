package com.jalnoren.app;

import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素），height 为长边（横屏时的宽度）
 */
public class PhoneConf {

    private final int height;

    public PhoneConf(DisplayMetrics dm) {
        height = Math.max(dm.widthPixels, dm.heightPixels);
    }

    public int getHeight() {
        return height;
    }
}
