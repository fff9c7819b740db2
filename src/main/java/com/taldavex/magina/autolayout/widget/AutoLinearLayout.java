/*
 * Adds no behavior to LinearLayout: its code and XML-inflation constructors pass straight through,
 * so it lays out exactly like a LinearLayout.
 */
package com.taldavex.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 适配布局用的 LinearLayout，尺寸由 AutoLayoutUtil 按 AutoLayoutConfig 的比例设置
 */
public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
