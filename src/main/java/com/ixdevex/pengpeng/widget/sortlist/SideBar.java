/*
 * Draws a vertical letter index beside a list and reports which letter the finger is over. The
 * height is split into size equal slots, at least 27, with the indexes centred in them, so onDraw
 * and dispatchTouchEvent both shift by (size - indexes.length) / 2. Touch handling stores the
 * touched slot in chosen and calls the letter listener, and onDraw highlights that slot. Lifting
 * the finger resets both and calls the cancel listener.
 */
package com.ixdevex.pengpeng.widget.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;

/**
 * 列表右侧边栏
 *
 */
public class SideBar extends View {
    public String[] indexes = new String[]{};
    private SectionChangedListener sectionChangedListener;
    private TextView hintTextView; // 将要显示的字母
    private Paint paint = new Paint();
    /**
     * Number of equal-height slots; set by setIndexes, or 27 on the first draw.
     */
    int size;
    /**
     * Slot number of the highlighted letter, not an index into indexes; -1 when nothing is
     * touched.
     */
    private int chosen = -1;
    private SectionCanCeleListener canCeleListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 触摸事件分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = chosen;
        final SectionChangedListener listener = sectionChangedListener;
        // With 10 indexes, size is 27 and the offset is 8, so a touch halfway down gives c = 13
        // and selects indexes[5]; slots 8 to 17 hold letters.
        final int c = (int) (y / getHeight() * size);
        switch (action) {
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                chosen = -1;
                invalidate();
                if (hintTextView != null) hintTextView.setVisibility(View.INVISIBLE);
                if (canCeleListener != null) canCeleListener.onTouchCancel();
                break;
            // Down, move and cancel all land here; touches in the empty margins leave the previous
            // choice in place.
            default:
                //背景色
                setBackgroundResource(R.drawable.sidebar_background);
                if (c >= (size - indexes.length) / 2 && c < (size - indexes.length) / 2 + indexes.length && c - (size - indexes.length) / 2 < indexes.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(indexes[c - (size - indexes.length) / 2]);
                    }
                    chosen = c;
                    invalidate();
                }
                break;
        }
        // Consumes every event so the bar keeps getting the moves and the up of a gesture.
        return true;
    }

    /**
     * 绘制边栏
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        if (size == 0) {
            size = 27;
        }
        if (indexes == null || indexes.length == 0) return;
        int singleHeight = height / size;
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < indexes.length; i++) {
            paint.setColor(getContext().getResources().getColor(R.color.cheese));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            if (chosen != -1 && i == chosen - (size - indexes.length) / 2) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            paint.setTextSize(12 * getResources().getDisplayMetrics().density);
            float xPos = width / 2 - paint.measureText(indexes[i]) / 2;
            // The baseline sits at the bottom of the letter's slot and uses the same centring
            // offset as touches.
            float yPos = (i + (size - indexes.length) / 2) * singleHeight + singleHeight;
            canvas.drawText(indexes[i], xPos, yPos, paint);
            // Clears the highlight colour and bold so they do not carry over to the next letter.
            paint.reset();
        }
    }

    /**
     * 接口 - 触摸事件监听
     */
    public interface SectionChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public void setOnTouchingLetterChangedListener(SectionChangedListener listener) {
        this.sectionChangedListener = listener;
    }

    public void setHintTextView(TextView hintTextView) {
        this.hintTextView = hintTextView;
    }

    public void setIndexes(String[] indexes) {
        if (indexes != null) {
            // A null array is ignored; with more than 27 letters each letter gets its own slot and
            // there is no centring offset.
            this.size = indexes.length > 27 ? indexes.length : 27;
            this.indexes = indexes;
            invalidate();
        }
    }

    /**
     * 接口 - 触摸取消回调
     */
    public interface SectionCanCeleListener {
        void onTouchCancel();
    }

    public void setCanCeleListener(SectionCanCeleListener canCeleListener) {
        this.canCeleListener = canCeleListener;
    }

}
