package com.ixdevex.pengpeng.settings.dc;

import com.ixdevex.pengpeng.widget.wheelview.OnWheelChangedListener;
import com.ixdevex.pengpeng.widget.wheelview.WheelView;

/**
 * Keeps startTime in label form in sync with the start wheel. newValue is a hourLabels index, so 0
 * means "01:00".
 */
class SetDndDC$3 implements OnWheelChangedListener {
    final SetDndDC owner;

    SetDndDC$3(SetDndDC dc) {
        owner = dc;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        owner.startTime = owner.hourLabels[newValue];
        owner.startTimeText.setText(owner.startTime);
    }
}
