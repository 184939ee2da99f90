package com.ixdevex.pengpeng.widget.wheelview;

import android.content.Context;

/**
 * Items of a WheelView taken from an array; each shows as its toString() text.
 */
public class ArrayWheelAdapter<T> {

    private final Context context;
    private final T[] items;
    /** Text size in sp. */
    private int textSize = 18;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSizePx() {
        return Math.round(textSize * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return "";
        }
        return items[index].toString();
    }
}
