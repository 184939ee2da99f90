/*
 * Connects one play list item's view (playItemDC) with a PlayEngine: bindPlayerModel hands a model
 * to the view, and a what 103 message passes its PlayerListModel to playEngine.recordPlay.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.model.v3.PlayerListModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.PlayItemDC;
import com.ixdevex.pengpeng.v3.engine.PlayEngine;

public class PlayItemManager extends BaseManager {

    public PlayItemDC playItemDC;
    public PlayEngine playEngine;

    public PlayItemManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        playItemDC = new PlayItemDC(this, inflater, container);
        playEngine = new PlayEngine(this);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The obj is cast to PlayerListModel, so it must be one or null.
            case 103:
                playEngine.recordPlay((PlayerListModel) msg.obj);
                break;
        }
    }

    /**
     * Only updates the view. No load or record call is made here.
     */
    public void bindPlayerModel(PlayerListModel model) {
        playItemDC.setModel(model);
    }
}
