/*
 * Draws a stroked arc that starts at the top of the view and sweeps clockwise through rate percent
 * of a full circle. The arc is inset by the stroke width so the stroke stays inside the view, and
 * its color comes from a styled attribute, setpaintColor, or one of three color codes passed to
 * setRate.
 */
package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pplib.utils.LogInfo;

public class RecView extends View {

    public Paint paint;
    public RectF rec;
    /**
     * Percent of the circle to sweep: 100 draws a full ring, 25 draws a 90 degree arc.
     */
    public float rate = 100;
    private float strokeWidth = 4;
    private int paintColor;

    /**
     * This constructor reads no attributes, so paintColor stays 0, a fully transparent color,
     * until setpaintColor or setRate changes the paint.
     */
    public RecView(Context context) {
        super(context);
        init();
    }

    public RecView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RecView);
        // Reads the first attribute of the RecView styleable, using the given color when it is
        // absent.
        paintColor = array.getColor(0, 0xFFFF5722);
        LogInfo.log("RecView", "two color " + paintColor);
        init();
        array.recycle();

    }

    public RecView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RecView);
        paintColor = array.getColor(0, 0xFFFF5722);
        LogInfo.log("RecView", "three param color " + paintColor);
        init();
        array.recycle();
    }

    private void init() {
        Paint mPaint = new Paint();
        mPaint.setColor(paintColor);
        paint = new Paint(mPaint);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rec = getWidth() / 2 - 5;
        if (this.rec == null) {
            this.rec = new RectF();
        }
        // Insetting by strokeWidth keeps the stroke, which is centered on the oval's edge, from
        // being clipped.
        this.rec.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        // -90 degrees is twelve o'clock; rate 50 sweeps 180 degrees down to six o'clock.
        canvas.drawArc(this.rec, -90, (360 * rate / 100), false, paint);
        super.onDraw(canvas);
    }

    public void setPaintStoke(float x) {
        if (paint != null) {
            strokeWidth = x;
            paint.setStrokeWidth(strokeWidth);
            invalidate();
        }
    }

    /**
     * Replaces the whole paint, so an earlier setpaintColor is lost; a code other than 1, 2 or 3
     * leaves the new Paint at its default black. No invalidate is called, so the new rate appears
     * on the next draw.
     */
    public void setRate(float rate, int color) {
        Paint mPaint = new Paint();
        this.rate = rate;
        switch (color) {
            case 1:
                mPaint.setColor(getResources().getColor(R.color.common_brighter_orange));
                break;
            case 2:
                mPaint.setColor(getResources().getColor(R.color.common_brighter_red));
                break;
            case 3:

                mPaint.setColor(getResources().getColor(R.color.common_brighter_green));
                break;
        }
        paint = new Paint(mPaint);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

    }

    public void setpaintColor(int color) {
        if (paint != null) {
            paint.setColor(color);
            invalidate();
        }
    }
}
