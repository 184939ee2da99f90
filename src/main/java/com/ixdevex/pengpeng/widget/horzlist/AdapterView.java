package com.ixdevex.pengpeng.widget.horzlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

/**
 * Base of the horizontal list views: an adapter view whose item clicks go to its own
 * OnItemClickListener type.
 */
public abstract class AdapterView<T extends Adapter> extends android.widget.AdapterView<T> {

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
