/*
 * Adds no behavior to TextView: its code and XML-inflation constructors pass straight through, so
 * it measures and draws exactly like a TextView.
 */
package com.taldavex.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 适配布局用的 TextView，尺寸由 AutoLayoutUtil 按 AutoLayoutConfig 的比例设置
 */
public class AutoTextView extends TextView {

    public AutoTextView(Context context) {
        super(context);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
