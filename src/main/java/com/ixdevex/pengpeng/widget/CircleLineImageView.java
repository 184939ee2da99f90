/*
 * Draws the image as an ImageView does, then strokes a circle over it that fills the view,
 * becoming an ellipse when the view isn't square. Stroke width and colour can be changed at
 * runtime, and each change redraws.
 */
package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.R;

public class CircleLineImageView extends ImageView {
    private Paint paint;
    /**
     * Stroke width in pixels, also used to inset the ring.
     */
    private float lineWidth = 4;
    private RectF rectF;

    public CircleLineImageView(Context context) {
        super(context);
        initPaint();
    }

    public CircleLineImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public CircleLineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(lineWidth);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // The ring colour comes from resources until setLineColor replaces it.
        paint.setColor(getContext().getResources().getColor(R.color.text_color_blue_light));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogInfo.log("circle",
                " width " + getWidth() + " height " + getHeight() + " mesure width "
                        + getMeasuredWidth());
        // Skipped until the view has been laid out.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (rectF == null) {
            rectF = new RectF();
        }
        // Inset by half the stroke so the ring stays inside the view, e.g. a 100px view with
        // width 4 gives 2 to 98. Set on every draw, so size changes and setLineWidth calls
        // take effect.
        rectF.set(lineWidth / 2, lineWidth / 2, getWidth() - lineWidth / 2, getHeight()
                - lineWidth / 2);
        // A 0 to 360 sweep without the centre gives a closed outline.
        canvas.drawArc(rectF, 0, 360, false, paint);
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        paint.setStrokeWidth(lineWidth);
        invalidate();
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
