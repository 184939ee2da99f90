/*
 * Draws the image clipped to a rounded rectangle the size of the view. The radius starts at 5dp,
 * converted to pixels in the constructor. setRectRadius replaces it and asks for a redraw. onDraw
 * rebuilds the clip path every frame from the current width, height and radius, so a size change
 * needs no extra handling.
 */
package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a rectangle with rounded corners (5dp unless set with setRectRadius).
 */
public class RoundCornerImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density turns dp into pixels: at density 3, 5dp gives a 15px radius.
        radius = 5 * context.getResources().getDisplayMetrics().density;
    }

    /** Corner radius in dp. */
    public void setRectRadius(int radiusDp) {
        radius = radiusDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving before the clip and restoring after the image is drawn keeps the clip from
        // applying to later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
