/*
 * Start-button handler: it logs the event, marks the page's model as played, sends message 103
 * with that model to the manager, then opens the game by its URL.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.View;

import com.ixdevex.pengpeng.game.game.GameEngine;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PlayItemStartClickListener implements View.OnClickListener {
    private final PlayItemDC itemDc;

    PlayItemStartClickListener(PlayItemDC itemDc) {
        this.itemDc = itemDc;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        itemDc.countEvent("e_play_list_page_start");
        // hasPlay is set on the shared model object, and updatePlayedMask reads it the next time
        // it runs.
        itemDc.model.hasPlay = true;
        itemDc.manager.sendMessage(itemDc.manager.obtainMessage(103, itemDc.model));

        GameEngine.openGameByUrl(itemDc.manager.context, itemDc.model.getGameUrl());
        NBSEventTraceEngine.onClickEventExit();
    }
}
