/*
 * Opens the profile of the user whose uid is on the page's model, using a fixed source label; it
 * is attached only when that uid is non-empty.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.View;

import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PlayItemUidClickListener implements View.OnClickListener {
    private final PlayItemDC itemDc;

    PlayItemUidClickListener(PlayItemDC itemDc) {
        this.itemDc = itemDc;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        // The model is read at click time, so it follows the page's current binding.
        JumpUtils.jumpToProfileWithSource(itemDc.manager.context, itemDc.model.getUid(), "玩儿");
        NBSEventTraceEngine.onClickEventExit();
    }
}
