package com.ixdevex.pengpeng.settings.dc;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Tapping the start-time row selects the all-day preset. Save then writes 23:00:00 to 08:00:00
 * instead of the wheel values.
 */
@NBSInstrumented
class SetDndDC$6 implements View.OnClickListener {
    final SetDndDC owner;

    SetDndDC$6(SetDndDC dc) {
        owner = dc;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        owner.allDayIcon.setVisibility(View.VISIBLE);
        owner.customRuleIcon.setVisibility(View.GONE);
        owner.customRuleLayout.setVisibility(View.GONE);
        NBSEventTraceEngine.onClickEventExit();
    }
}
