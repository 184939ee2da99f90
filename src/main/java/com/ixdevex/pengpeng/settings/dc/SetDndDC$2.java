package com.ixdevex.pengpeng.settings.dc;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Save button. Its result depends on the switch state and on which preset icon is visible.
 */
@NBSInstrumented
class SetDndDC$2 implements View.OnClickListener {
    final SetDndDC owner;

    SetDndDC$2(SetDndDC dc) {
        owner = dc;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (owner.dndSwitcher.isChecked()) {
            // isShown is true only when the icon and all its ancestors are visible. That selects
            // the fixed all-day period.
            if (owner.allDayIcon.isShown()) {
                owner.dndManager.saveDndPeriod("23:00:00", "08:00:00");
            } else {
                // Wheel labels are "HH:00", so appending ":00" gives the same "HH:00:00" form as
                // the preset. For example, "22:00" is sent as "22:00:00".
                owner.dndManager.saveDndPeriod(owner.startTime + ":00", owner.endTime + ":00");
            }
        } else {
            owner.dndManager.dndEngine.closeDnd();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
