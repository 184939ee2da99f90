package com.ixdevex.pengpeng.widget.grid;

import android.content.Context;
import android.util.AttributeSet;

import com.ixdevex.pengpeng.widget.WrapContentGridView;

/**
 * Grid placed inside a scrolling page: with wrap_content height it shows all its rows and does
 * not scroll itself (the measuring is WrapContentGridView's).
 */
public class NoScrollGridView extends WrapContentGridView {
    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
