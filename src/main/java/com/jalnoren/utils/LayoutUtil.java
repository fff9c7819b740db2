/*
 * Sizes views from design-draft dimensions. The RelativeLayout variants pass the values to
 * AutoLayoutUtil, and initNormalView scales each value with AutoLayoutUtil.scaleToInt and writes
 * it into the view's MarginLayoutParams directly.
 */
package com.jalnoren.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldavex.magina.autolayout.layout.AutoLayoutUtil;

/**
 * 按设计稿尺寸设置控件大小，换算见 AutoLayoutUtil
 */
public class LayoutUtil {

    /**
     * RelativeLayout 中的控件：宽高及边距
     */
    public static void initRelView(View view, float width, float height, float left, float top, float right, float bottom) {
        AutoLayoutUtil.setRelativeSizeAndMargins(view, width, height, left, top, right, bottom);
    }

    /**
     * RelativeLayout 中的控件：只设边距，宽高不变
     */
    public static void initRelMargins(View view, float left, float top, float right, float bottom) {
        AutoLayoutUtil.setRelativeSizeAndMargins(view, 0f, 0f, left, top, right, bottom);
    }

    /**
     * RelativeLayout 中的控件：宽高，0 为不变
     */
    public static void initRelWH(View view, float width, float height) {
        AutoLayoutUtil.setRelativeSize(view, width, height);
    }

    /**
     * 字号
     */
    public static void initTs(TextView textView, int textSize) {
        AutoLayoutUtil.setTextSize(textView, textSize);
    }

    /**
     * 任意布局中的控件：宽高（0 为不变）及边距
     */
    public static void initNormalView(View view, float width, float height, float left, float top, float right, float bottom) {
        // The cast requires the parent to give the view MarginLayoutParams; other params throw
        // ClassCastException, and a view without params throws NullPointerException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Exactly 0f keeps the current width, so a design size of 0 can never be set through this
        // method.
        if (width != 0f) {
            params.width = AutoLayoutUtil.scaleToInt(width);
        }
        if (height != 0f) {
            params.height = AutoLayoutUtil.scaleToInt(height);
        }
        // All four margins are always overwritten, unlike the width and height.
        params.setMargins(AutoLayoutUtil.scaleToInt(left), AutoLayoutUtil.scaleToInt(top),
                AutoLayoutUtil.scaleToInt(right), AutoLayoutUtil.scaleToInt(bottom));
        // Reassigning the params makes the view request a new layout so the change takes effect.
        view.setLayoutParams(params);
    }
}
