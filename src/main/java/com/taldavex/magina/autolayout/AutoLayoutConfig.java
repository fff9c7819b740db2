/*
 * Holds one app-wide scale factor from a design size to the screen size. It is 1 until init
 * computes it from the display metrics.
 */
package com.taldavex.magina.autolayout;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 设计尺寸与屏幕尺寸的比例，App启动时初始化
 */
public final class AutoLayoutConfig {

    private static float scale = 1f;

    private AutoLayoutConfig() {
    }

    /**
     * 长边对长边、短边对短边，取较小的比例，使设计稿完整显示在屏幕内
     */
    public static void init(Context context, int designWidth, int designHeight) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float screenLong = Math.max(dm.widthPixels, dm.heightPixels);
        float screenShort = Math.min(dm.widthPixels, dm.heightPixels);
        float designLong = Math.max(designWidth, designHeight);
        float designShort = Math.min(designWidth, designHeight);
        // Pairing long side with long side ignores orientation. For example, a 2400x1080 screen
        // and a 1280x720 design give min(1.875, 1.5) = 1.5.
        scale = Math.min(screenLong / designLong, screenShort / designShort);
    }

    public static float getScale() {
        return scale;
    }
}
