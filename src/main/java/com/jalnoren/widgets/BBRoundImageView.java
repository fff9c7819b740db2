/*
 * An ImageView that clips its drawing to a rounded rectangle the size of the view whenever radius
 * is positive. At the default radius of 0 it draws exactly like an ImageView.
 */
package com.jalnoren.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class BBRoundImageView extends ImageView {

    private int radius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public BBRoundImageView(Context context) {
        super(context);
    }

    public BBRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 圆角半径(px)
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            // The path and rect fields are rebuilt on every draw, so changes in size are picked up
            // without allocating inside onDraw; clipping before super.onDraw keeps the image
            // inside the corners.
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
