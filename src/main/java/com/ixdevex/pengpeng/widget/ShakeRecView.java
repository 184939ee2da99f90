/*
 * Draws a thick circle outline centred in the view, and each changeType call moves its colour
 * through three resource colours in turn.
 */
package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixdevex.pengpeng.R;

public class ShakeRecView extends View {

    public RectF rec;
    public Paint paint;
    /**
     * Colour index: 0 is white, 1 is blue, 2 is pink. changeType keeps it in the range 0 to 2.
     */
    public int type = 0;
    public int rate;

    public ShakeRecView(Context context) {
        super(context);
        init();
    }

    public ShakeRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShakeRecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(12f);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void changeType() {
        // Steps 0 to 1 to 2 and back to 0, then asks for a redraw so the new colour shows.
        if (type < 2) {
            type++;
        } else {
            type = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius comes from the width only, inset by 5px. For a 100px-wide view, r is 45 and
        // the bounds run from 5 to 95 across, centred vertically on the height.
        int r = getWidth() / 2 - 5;

        if (rec == null) {
            rec = new RectF();
        }

        rec.set(getWidth() / 2 - r, getHeight() / 2 - r, getWidth() / 2 + r, getHeight() / 2 + r);
        switch (type) {
            case 0:
                paint.setColor(getResources().getColor(R.color.white));
                break;
            case 1:
                paint.setColor(getResources().getColor(R.color.blue));
                break;
            case 2:
                paint.setColor(getResources().getColor(R.color.pink));
                break;
        }

        // Starts at -90 degrees (the top) and sweeps the full 360 without lines to the centre, so
        // a complete ring is stroked.
        canvas.drawArc(rec, -90, 360, false, paint);
        super.onDraw(canvas);
    }
}
