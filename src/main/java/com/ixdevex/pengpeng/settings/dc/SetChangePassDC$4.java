package com.ixdevex.pengpeng.settings.dc;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Title-bar back button. It closes the screen through finishAnimation, the same call a successful
 * password change makes.
 */
@NBSInstrumented
class SetChangePassDC$4 implements View.OnClickListener {
    final SetChangePassDC owner;

    SetChangePassDC$4(SetChangePassDC dc) {
        owner = dc;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        owner.manager.context.finishAnimation();
        NBSEventTraceEngine.onClickEventExit();
    }
}
