/*
 * Opens the profile of one player from a page's player row, passing the PlayItemDC context and a
 * fixed source label.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.View;

import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.model.v3.UserBasicModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PlayItemAvatarClickListener implements View.OnClickListener {
    private final PlayItemDC itemDc;
    private final UserBasicModel model;

    /**
     * Each avatar gets its own instance, bound to the player model it was built for.
     */
    PlayItemAvatarClickListener(PlayItemDC itemDc, UserBasicModel model) {
        this.itemDc = itemDc;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        JumpUtils.jumpToProfileWithSource(itemDc.manager.context, model.getUid(), "玩儿");
        NBSEventTraceEngine.onClickEventExit();
    }
}
