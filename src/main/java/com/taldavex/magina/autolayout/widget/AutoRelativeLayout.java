/*
 * Adds no behavior to RelativeLayout: its code and XML-inflation constructors pass straight
 * through, so it lays out exactly like a RelativeLayout.
 */
package com.taldavex.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 适配布局用的 RelativeLayout，尺寸由 AutoLayoutUtil 按 AutoLayoutConfig 的比例设置
 */
public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
