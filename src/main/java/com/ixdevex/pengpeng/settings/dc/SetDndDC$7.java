package com.ixdevex.pengpeng.settings.dc;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Tapping the end-time row selects the custom rule and shows the wheels. Save then uses startTime
 * and endTime.
 */
@NBSInstrumented
class SetDndDC$7 implements View.OnClickListener {
    final SetDndDC owner;

    SetDndDC$7(SetDndDC dc) {
        owner = dc;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        owner.allDayIcon.setVisibility(View.GONE);
        owner.customRuleIcon.setVisibility(View.VISIBLE);
        owner.customRuleLayout.setVisibility(View.VISIBLE);
        // Wheels are preset only when do-not-disturb is not yet enabled. Index 22 is "23:00" and
        // index 7 is "08:00", which matches the all-day period.
        if (!owner.dndManager.isDndEnabled()) {
            owner.startWheel.setCurrentItem(22, false);
            owner.endWheel.setCurrentItem(7, false);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
