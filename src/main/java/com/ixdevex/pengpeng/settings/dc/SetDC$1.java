package com.ixdevex.pengpeng.settings.dc;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Title-bar back on the main settings screen. It uses plain finish() rather than finishAnimation.
 */
@NBSInstrumented
class SetDC$1 implements View.OnClickListener {
    final SetDC owner;

    SetDC$1(SetDC dc) {
        owner = dc;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        owner.manager.context.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
