/*
 * Clips the image to a rounded rectangle with a fixed 20-pixel radius by using a view outline
 * rather than redrawing the bitmap.
 */
package com.jalnoren.plugin.parentcenter.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundAngleImageView extends ImageView {

    //圆角半径（像素）
    private static final float RADIUS = 20f;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the view's width and height at the moment the outline is requested.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), RADIUS);
            }
        });
        setClipToOutline(true);
    }
}
