/*
 * Runs a short list of suggested people with the same engine and message codes as the full list,
 * but every load passes 4 as the first argument. Refresh (10001) also reads its start value from
 * msg.obj here. The error (10) and empty (10007) results clear the controller's requesting flag as
 * well as the refresh spinner.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.v3.AddFriRequestSuc;
import com.ixdevex.pengpeng.model.v3.MayKnowPeopleModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.FriMayKnowDC;
import com.ixdevex.pengpeng.v3.engine.FriMayKnowEngine;

import java.util.List;

public class FriMayKnowManager extends BaseManager {

    public FriMayKnowDC dataController;
    public FriMayKnowEngine engine;

    public FriMayKnowManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);

        dataController = new FriMayKnowDC(this, inflater, container);
        engine = new FriMayKnowEngine(this);
        engine.loadMayKnowPeople(4, Long.valueOf(0), true);
    }

    public void onFriendAdded(AddFriRequestSuc evt) {
        engine.saveClicked(evt.uid);
        dataController.markFriendAdded(evt);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2011:
                // checkFriend always gets 0 here as its second argument.
                engine.checkFriend((MayKnowPeopleModel) msg.obj, 0);
                break;
            case 2012:
                showToast(R.string.added_chat);

                dataController.removePerson((MayKnowPeopleModel) msg.obj);
                break;
            case 2013:
                showToast(R.string.common_tips_chat_reach_limitation);

                break;

            case 10001:
                // Unlike the full list, refresh takes its Long start from msg.obj, so the sender
                // must put one there.
                engine.loadMayKnowPeople(4, (Long) msg.obj, true);
                break;
            case 10002:
                engine.loadMayKnowPeople(4, (Long) msg.obj, false);
                dataController.setSwipeRefresh(true);
                break;

            case 10003:
                dataController.setSwipeRefresh(false);
                // Refresh results pass true to setDatas and load-more results pass false.
                dataController.setDatas((List) msg.obj, true);
                break;
            case 10004:
                dataController.setSwipeRefresh(false);
                dataController.setDatas((List) msg.obj, false);
                break;
            case 10:
                // Messages 10003 and 10004 do not touch the requesting flag here; only 10 and
                // 10007 reset it.
                dataController.setIsRequestint(false);
                dataController.setSwipeRefresh(false);
                showToast(R.string.v3_tip_net_error);
                break;

            case 10007:
                dataController.setIsRequestint(false);
                dataController.setSwipeRefresh(false);
                dataController.showEmptyView();
                break;
        }
    }
}
