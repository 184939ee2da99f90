/*
 * A GridView that, when its layout height is wrap_content, measures as tall as all of its rows
 * instead of one row. This lets it sit inside a scrolling parent.
 */
package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * WrapContentGridView  解决：GridView高度为wrap_content时不能正常自动布局的问题
 */
public class WrapContentGridView extends GridView {
    public WrapContentGridView(Context context) {
        super(context);
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The top two bits of a MeasureSpec hold the mode, so the size must fit in the
            // remaining 30 bits. Shifting MAX_VALUE right by 2 gives the largest size that fits,
            // and AT_MOST with that bound lets GridView lay out every row.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        } else {
            heightSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
