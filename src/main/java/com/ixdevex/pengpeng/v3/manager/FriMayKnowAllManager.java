/*
 * Runs the full list of suggested people. The constructor loads the first batch through
 * FriMayKnowEngine with -1 as the first argument and a start of 0. Handler messages then drive
 * refresh (10001), load-more (10002, with a Long start in msg.obj), per-person checks and invites,
 * and the results that go to FriMayKnowAllDC. onFriendAdded records a sent request with the engine
 * and marks that person in the list.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.v3.AddFriRequestSuc;
import com.ixdevex.pengpeng.model.v3.MayKnowPeopleModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.FriMayKnowAllDC;
import com.ixdevex.pengpeng.v3.engine.FriMayKnowEngine;

import java.util.List;

public class FriMayKnowAllManager extends BaseManager {

    public FriMayKnowAllDC dataController;
    public FriMayKnowEngine engine;

    public FriMayKnowAllManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        dataController = new FriMayKnowAllDC(this, inflater, container);
        engine = new FriMayKnowEngine(this);
        engine.loadMayKnowPeople(-1, Long.valueOf(0), true);
    }

    public void onFriendAdded(AddFriRequestSuc evt) {
        engine.saveClicked(evt.uid);
        dataController.markFriendAdded(evt);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2011:
                // arg1 is passed to checkFriend as given, whereas the short list always passes 0.
                engine.checkFriend((MayKnowPeopleModel) msg.obj, msg.arg1);
                break;
            case 2012:
                showToast(R.string.added_chat);
                // Message 2012 shows a toast and removes the person; 2013 only shows the limit
                // toast and leaves the list as it is.
                dataController.removePerson((MayKnowPeopleModel) msg.obj);
                break;
            case 2013:
                showToast(R.string.common_tips_chat_reach_limitation);
                break;
            case 2014:

                engine.inviteFriend((MayKnowPeopleModel) msg.obj);
                break;

            case 10001:
                LogInfo.debug("FriMayKnowEngine", "handleMessage COMMON_REFRESH");
                // Refresh always restarts from 0, whatever msg.obj holds.
                engine.loadMayKnowPeople(-1, Long.valueOf(0), true);
                break;
            case 10002:
                dataController.setSwipeRefresh(true);
                // Load-more takes its start from msg.obj and passes false, where the first load
                // and refresh pass true.
                engine.loadMayKnowPeople(-1, (Long) msg.obj, false);
                break;
            case 10003:
                LogInfo.debug("FriMayKnowEngine", "handleMessage COMMON_REFRESH_RESULT");
                dataController.setSwipeRefresh(false);
                // The second argument of setDatas is true for refresh results and false for
                // load-more results.
                dataController.setDatas((List) msg.obj, true);
                break;
            case 10004:
                LogInfo.debug("FriMayKnowEngine", "handleMessage COMMON_LOADMORE_RESULT");
                dataController.setSwipeRefresh(false);
                dataController.setDatas((List) msg.obj, false);
                break;
            case 10:
                dataController.setSwipeRefresh(false);
                showToast(R.string.v3_tip_net_error);
                break;
            case 10007:
                dataController.setSwipeRefresh(false);
                // Empty results stop the spinner and show the controller's empty view instead of
                // rows.
                dataController.showEmptyView();
                break;
        }
    }
}
