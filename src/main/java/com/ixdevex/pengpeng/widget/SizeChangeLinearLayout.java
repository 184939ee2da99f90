/*
 * A linear layout that reports its own size changes to two optional listeners. One gets the raw
 * old and new dimensions; the other gets a yes or no for whether the soft keyboard is showing,
 * judged by whether the height shrank.
 */
package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SizeChangeLinearLayout extends LinearLayout {

    private onSizeChangedListener onSizeChangedListener;
    private OnInputShowListener onInputShowListener;
    public SizeChangeLinearLayout(Context context) {
        super(context);
    }

    public SizeChangeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeChangeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The two listeners are independent, and either may be null.
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }

        if (onInputShowListener != null) {
            // Only a drop in height counts as shown: 2000 to 1400 gives true. An equal or growing
            // height, including the first layout from 0, gives false.
            if (h < oldh) {
                onInputShowListener.onInputShow(true);
            } else {
                onInputShowListener.onInputShow(false);
            }
        }
    }

    public void setOnInputShowListener(OnInputShowListener onInputShowListener) {
        this.onInputShowListener = onInputShowListener;
    }

    public void setOnSizeChangedListener(com.ixdevex.pengpeng.widget.SizeChangeLinearLayout.onSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    public interface onSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public interface OnInputShowListener{
        void onInputShow(boolean show);
    }
}
