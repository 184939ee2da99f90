package com.ixdevex.pengpeng.settings.dc;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Back leaves the screen without saving. Wheel and switch changes are discarded.
 */
@NBSInstrumented
class SetDndDC$1 implements View.OnClickListener {
    final SetDndDC owner;

    SetDndDC$1(SetDndDC dc) {
        owner = dc;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        owner.manager.context.finishAnimation();
        NBSEventTraceEngine.onClickEventExit();
    }
}
