/*
 * Draws the adapter's rows around the view's vertical centre, each twice the text size high, with
 * two lines marking the middle band. Touch moves add to scrollOffset, and scrollRows turns each
 * half-row dragged past the centre into a one-item step through changeCurrentItem.
 * changeCurrentItem wraps the index on a cyclic wheel and tells listeners only of real changes.
 * Releasing the finger snaps the offset back to 0. The measured height is visibleItems rows, and
 * the width comes from the widest item text.
 */
package com.ixdevex.pengpeng.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows visibleItems rows of the adapter with the current item in the middle
 * band. Dragging scrolls the rows; each row that passes the middle becomes the current item and is
 * reported to the changing listeners. A cyclic wheel wraps from the last item to the first.
 */
public class WheelView extends View {

    private static final int CURRENT_COLOR = 0xFF333333;
    private static final int OTHER_COLOR = 0xFF999999;
    private static final int LINE_COLOR = 0xFFCCCCCC;

    /**
     * Null until setViewAdapter is called; the item count then reads as 0, so only the lines are
     * drawn and touches are ignored.
     */
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private boolean cyclic;
    private int currentItem;
    /**
     * Pixel shift of all rows from their rest position, positive downward; scrollRows keeps it
     * within half a row.
     */
    private float scrollOffset;
    private float lastY;
    /**
     * Optional; when null, the direct parent is asked to stop intercepting instead.
     */
    private ScrollView parentScrollView;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        linePaint.setColor(LINE_COLOR);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // The adapter's text size replaces the 18sp default and so also sets the row height, which
        // is twice the text size.
        textPaint.setTextSize(adapter.getTextSizePx());
        // Any leftover drag offset from the previous adapter is dropped.
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** The page's scroll view, kept from taking over the drag while the wheel is touched. */
    public void setParentScrollView(ScrollView scrollView) {
        parentScrollView = scrollView;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves the wheel to index (wrapped on a cyclic wheel, ignored out of range otherwise); the
     * move is immediate whether or not animated is asked for.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps out-of-range indexes: -1 of 5 gives ((-1 % 5) + 5) % 5 = 4, and 7 gives 2.
            index = ((index % count) + count) % count;
        }
        scrollOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // At 18sp and scaledDensity 2 the text is 36px, so each row is 72px.
        return Math.round(textPaint.getTextSize() * 2);
    }

    private void changeCurrentItem(int index) {
        int count = getItemsCount();
        if (cyclic && count > 0) {
            // The wrap lets scrollRows step past either end: from item 0 a step back becomes count
            // - 1.
            index = ((index % count) + count) % count;
        }
        // Setting the item that is already current notifies nobody.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        // Every item's text is measured on each pass, so the cost grows with the item count.
        for (int i = 0; i < getItemsCount(); i++) {
            maxWidth = Math.max(maxWidth, (int) textPaint.measureText(adapter.getItemText(i).toString()));
        }
        // One row height is added to the width as horizontal margin around the widest text.
        int width = maxWidth + getPaddingLeft() + getPaddingRight() + getItemHeight();
        // Five rows of 72px ask for 360px plus padding; resolveSize lets an exact or at-most limit
        // from the parent win.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // One extra row past each visible half is drawn so rows sliding in from the edges appear.
        // With visibleItems 5, half is 3 and rows -3 to 3 (seven in all) are drawn.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            textPaint.setColor(i == 0 ? CURRENT_COLOR : OTHER_COLOR);
            // Subtracting the average of ascent and descent centres the glyphs vertically on y.
            canvas.drawText(adapter.getItemText(index).toString(), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = parentScrollView != null ? parentScrollView : getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Held from the first touch so a scrolling parent cannot take over the drag.
                disallowParentIntercept(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging the finger down raises the offset, which moves the rows down toward
                // earlier items.
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                scrollRows();
                invalidate();
                return true;
            default:
                // Up, cancel and any other action snap the rows back to rest without animation and
                // let the parent intercept again.
                scrollOffset = 0;
                disallowParentIntercept(false);
                invalidate();
                return true;
        }
    }

    /** Turns the dragged distance into item changes, one per row height. */
    private void scrollRows() {
        int count = getItemsCount();
        float half = getItemHeight() / 2f;
        // With 72px rows, half is 36: an offset of 80 steps back one item and leaves 8. An offset
        // of 180 steps twice and leaves 36, which is not greater than half.
        while (scrollOffset > half && (cyclic || currentItem > 0)) {
            scrollOffset -= getItemHeight();
            changeCurrentItem(currentItem - 1);
        }
        while (scrollOffset < -half && (cyclic || currentItem < count - 1)) {
            scrollOffset += getItemHeight();
            changeCurrentItem(currentItem + 1);
        }
        // At a non-cyclic end the loops stop, and this clamp keeps the rows from being dragged
        // more than half a row past the end.
        scrollOffset = Math.max(-half, Math.min(half, scrollOffset));
    }
}
