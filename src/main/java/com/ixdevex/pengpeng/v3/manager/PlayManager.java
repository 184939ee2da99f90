/*
 * Loads the player list as soon as it is built, with a loading indicator showing. handleMessage
 * then settles each outcome: 101 binds the PlayerModel to playDC, while 10 and 102 show different
 * toasts. All three dismiss the loading indicator. 100 calls loadPlayers again, and 103 records a
 * play through playEngine.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.model.v3.PlayerListModel;
import com.ixdevex.pengpeng.model.v3.PlayerModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.PlayDC;
import com.ixdevex.pengpeng.v3.engine.PlayEngine;

public class PlayManager extends BaseManager {

    public PlayDC playDC;
    public PlayEngine playEngine;

    public PlayManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        playDC = new PlayDC(this, inflater, container);
        playEngine = new PlayEngine(this);
        // showLoading runs before the first load and is dismissed by 101, 10 or 102. A reload
        // through message 100 does not show it again.
        showLoading();
        playEngine.loadPlayers();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                playEngine.loadPlayers();
                break;
            case 101:
                playDC.setPlayDatas((PlayerModel) msg.obj);
                dismissLoading();
                break;
            case 10:
                showToast(2131166113);
                dismissLoading();
                break;
            case 102:
                showToast(2131166260);
                dismissLoading();
                break;
            case 103:
                // The obj is cast to PlayerListModel, which is the same hand-off PlayItemManager
                // makes.
                playEngine.recordPlay((PlayerListModel) msg.obj);
                break;
        }
    }
}
