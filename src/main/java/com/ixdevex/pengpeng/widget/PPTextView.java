package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView for title-bar icons, tab icons and message counts (callers use it as a
 * plain TextView).
 */
public class PPTextView extends TextView {
    public PPTextView(Context context) {
        super(context);
    }

    public PPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
