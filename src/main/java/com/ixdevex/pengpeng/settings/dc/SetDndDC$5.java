package com.ixdevex.pengpeng.settings.dc;

import android.view.View;

import com.ixdevex.pengpeng.widget.PengSwitcher;

/**
 * Turning the switch on resets the selection to the all-day preset. Turning it off hides the rows
 * and custom section but leaves the all-day icon as it was.
 */
class SetDndDC$5 implements PengSwitcher.onCheckChangeListener {
    final SetDndDC owner;

    SetDndDC$5(SetDndDC dc) {
        owner = dc;
    }

    @Override
    public void onCheckChanged(boolean isChecked) {
        if (isChecked) {
            owner.startTimeLayout.setVisibility(View.VISIBLE);
            owner.endTimeLayout.setVisibility(View.VISIBLE);
            owner.allDayIcon.setVisibility(View.VISIBLE);
            owner.customRuleIcon.setVisibility(View.GONE);
        } else {
            owner.startTimeLayout.setVisibility(View.GONE);
            owner.endTimeLayout.setVisibility(View.GONE);
            owner.customRuleLayout.setVisibility(View.GONE);
        }
    }
}
