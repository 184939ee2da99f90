/*
 * Draws one full ring that fills the view, stroked with a semi-transparent white paint (alpha 102
 * of 255) whose width is textSize. setPaintColor and setTextSize adjust that paint and redraw;
 * changeType cycles the public type field through 0, 1 and 2.
 */
package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环视图
 *
 */
public class PerChaRecView extends View {


    public int type = 0;
    public int rate;

    private RectF rec;


    public Paint paint;

    public PerChaRecView(Context context) {
        super(context);
        init();
    }

    public PerChaRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PerChaRecView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(textSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(102, 255, 255, 255));
    }

    public void changeType() {
        // Cycles 0 → 1 → 2 → 0, then redraws.
        if (type < 2) {
            type++;
        } else {
            type = 0;
        }
        invalidate();
    }


    /**
     * Stroke width in pixels rather than a font size; it is also the inset of the ring's bounds.
     */
    float textSize = 2;

    @Override
    protected void onDraw(Canvas canvas) {
        int mDrawSideLength = (int) textSize;
        if (rec == null) {
            rec = new RectF();
        }
        // Insetting by the whole stroke width keeps the centred stroke inside the view: for a
        // 100px view and width 2 the oval spans 2 to 98. The width is truncated to int, so 2.7
        // insets by 2.
        rec.set(mDrawSideLength, mDrawSideLength, getWidth() - mDrawSideLength, getHeight() - mDrawSideLength);
        canvas.drawArc(rec, -90, 360, false, paint);    //draw arc
        super.onDraw(canvas);
    }

    /**
     * 设置画笔颜色
     *
     * @param eachColor
     */
    public void setPaintColor(int eachColor) {
        paint.setColor(eachColor);
        invalidate();
    }

    /**
     * 设置画笔线宽
     *
     * @param eachTextSize
     */
    public void setTextSize(float eachTextSize) {
        this.textSize = eachTextSize;
        // Keeps the inset and the stroke width in step.
        paint.setStrokeWidth(eachTextSize);
        invalidate();
    }
}
