package com.ixdevex.pengpeng.settings.dc;

import com.ixdevex.pengpeng.widget.wheelview.OnWheelChangedListener;
import com.ixdevex.pengpeng.widget.wheelview.WheelView;

/**
 * Keeps endTime in label form in sync with the end wheel. newValue is a hourLabels index, so 7
 * means "08:00".
 */
class SetDndDC$4 implements OnWheelChangedListener {
    final SetDndDC owner;

    SetDndDC$4(SetDndDC dc) {
        owner = dc;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        owner.endTime = owner.hourLabels[newValue];
        owner.endTimeText.setText(owner.endTime);
    }
}
