/*
 * Click handler for the guide floater that only reports the click to the tracing engine; it takes
 * no action on the screen.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PlayGuideClickListener implements View.OnClickListener {
    private final PlayDC playDc;

    PlayGuideClickListener(PlayDC playDc) {
        this.playDc = playDc;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        NBSEventTraceEngine.onClickEventExit();
    }
}
