/*
 * Wires a people-you-may-know list view to its loading engine. The constructor creates both, each
 * given this manager, and at once requests a first batch with the arguments 10, 0L and true.
 * Engine results and user actions come back as Message codes to handleMessage. There, clicks go to
 * the engine (check, invite), and load results, empty results and errors go to the view
 * controller, which also gets the swipe-refresh spinner state.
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
import com.ixdevex.pengpeng.v3.dc.FriMayKnowWeChatDC;
import com.ixdevex.pengpeng.v3.engine.FriMayKnowEngine;

import java.util.List;

public class FriMayKnowWeChatManager extends BaseManager {
    public FriMayKnowWeChatDC mayKnowWeChatDC;
    FriMayKnowEngine mayKnowEngine;

    public FriMayKnowWeChatManager(Fragment fragment, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(fragment, layoutInflater, viewGroup);
        mayKnowWeChatDC = new FriMayKnowWeChatDC(this, layoutInflater, viewGroup);
        mayKnowEngine = new FriMayKnowEngine(this);
        // This first request uses the same arguments as the 10001 refresh case below.
        mayKnowEngine.loadMayKnowPeople(10, 0L, true);
    }

    /**
     * 记录对该好友的请求
     */
    public void onAddFriSuccess(AddFriRequestSuc request) {
        // The uid is saved through the engine first, and then the view marks the row using the
        // full request.
        mayKnowEngine.saveClicked(request.uid);
        mayKnowWeChatDC.markFriendAdded(request);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2011:
                // The tapped person's model travels in msg.obj, and 0 is passed as checkFriend's
                // second argument.
                mayKnowEngine.checkFriend((MayKnowPeopleModel) msg.obj,0);
                break;
            case 2012:
                showToast(R.string.add_gropu_suc);
                // On success the person is removed from the list, and the success toast comes
                // first.
                mayKnowWeChatDC.removePerson((MayKnowPeopleModel) msg.obj);
                break;
            case 2013:
                showToast(R.string.add_gropu_fail);
                break;
            case 2014:
                mayKnowEngine.inviteFriend((MayKnowPeopleModel) msg.obj);
                break;


            case 10001:
                mayKnowEngine.loadMayKnowPeople(10, 0L, true);
                break;

            case 10002:
                // msg.obj must be a Long holding where to continue loading, and the flag is false,
                // unlike the refresh path's true.
                mayKnowEngine.loadMayKnowPeople(10, (Long) msg.obj, false);
                mayKnowWeChatDC.setSwipeRefresh(true);
                break;

            case 10003:
                mayKnowWeChatDC.setSwipeRefresh(false);
                // Codes 10003 and 10004 both stop the spinner and hand over the list; they differ
                // only in the boolean passed to setDatas, true or false.
                mayKnowWeChatDC.setDatas((List<MayKnowPeopleModel>) msg.obj, true);
                break;

            case 10004:
                mayKnowWeChatDC.setSwipeRefresh(false);
                mayKnowWeChatDC.setDatas((List<MayKnowPeopleModel>) msg.obj, false);
                break;
            // Code 10 takes the same network-error path as 10006.
            case 10:
            case 10006:
                mayKnowWeChatDC.setSwipeRefresh(false);
                showToast(R.string.net_work_error);
                break;
            case 10007:
                mayKnowWeChatDC.setSwipeRefresh(false);
                // An empty result stops the spinner and shows the empty view instead of a list.
                mayKnowWeChatDC.showEmptyView();
                break;
        }
    }
}
