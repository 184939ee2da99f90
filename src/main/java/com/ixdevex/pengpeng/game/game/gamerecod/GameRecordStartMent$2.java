package com.ixdevex.pengpeng.game.game.gamerecod;

import android.os.Message;

import com.ixdevex.pengpeng.model.game.UserH5GameResult;
import com.ixdevex.pengpeng.widget.quickaction.QuickAction;

class GameRecordStartMent$2 implements QuickAction.OnActionItemClickListener {

    final GameRecordStartMent fragment;
    final UserH5GameResult result;

    GameRecordStartMent$2(GameRecordStartMent fragment, UserH5GameResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void onItemClick(QuickAction quickaction, int pos, int actionId) {
        // Only action 1001 acts, and only once the adapter exists. The paint fragment (10002)
        // sends 1005 to delete an answer, and any other type sends 1004 to delete a question.
        if (actionId == 1001 && fragment.adapter != null) {
            Message msg = fragment.manager.obtainMessage();
            if (fragment.type == 10002) {
                msg.what = 1005;
            } else {
                msg.what = 1004;
            }
            // The record goes along so the manager can remove it from the list once the delete
            // succeeds.
            msg.obj = result;
            msg.sendToTarget();
        }
    }

}
