package com.ixdevex.pengpeng.widget.wheelview;

/**
 * Told each time the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
