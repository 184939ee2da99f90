/*
 * Manages the feed message page: the constructor starts a badge load, and message codes then
 * request the messages, show them or the empty state, and delete one message or all of them. A
 * loading indicator is shown before each delete request (1003 for one, 1004 for all) and is
 * dismissed by the results 1001, 1005 or 1002. Codes 10 and 103 also dismiss it and show the same
 * toast.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.dc.FeedMessageDC;
import com.ixdevex.pengpeng.feed.engine.FeedMessageEngine;
import com.ixdevex.pengpeng.model.feed.FeedMsgShowModel;
import com.ixdevex.pengpeng.model.feed.request.FeedBadgeRequestModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;

import java.util.List;

public class FeedMessageManager extends BaseManager {

    public FeedMessageDC feedMessageDC;
    FeedMessageEngine feedMessageEngine;

    public FeedMessageManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        feedMessageDC = new FeedMessageDC(this, inflater, container);
        feedMessageEngine = new FeedMessageEngine(this);

        loadMessages();
    }

    /**
     * Called from the constructor and open to other callers; it turns the swipe refresh off right
     * after starting the badge request, and 100 turns it back on when the message request starts.
     */
    public void loadMessages() {
        feedMessageEngine.loadBadges();
        feedMessageDC.setSwipeRefresh(false);
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                dismissLoading();
                showToast(2131166113);
                break;

            case 100:
                // msg.obj must be a FeedBadgeRequestModel; the refresh stays on until 101, 102,
                // 103 or 10001 turns it off.
                feedMessageDC.setSwipeRefresh(true);
                feedMessageEngine.loadFeedMessages((FeedBadgeRequestModel) msg.obj);
                break;

            case 101:
                dismissLoading();
                feedMessageDC.setSwipeRefresh(false);
                feedMessageDC.setFeedMessageDatas((List<FeedMsgShowModel>) msg.obj);
                break;

            case 102:
                dismissLoading();
                feedMessageDC.setSwipeRefresh(false);
                feedMessageDC.updateEmptyState();
                break;

            case 103:
                dismissLoading();
                feedMessageDC.setSwipeRefresh(false);
                feedMessageDC.updateRightTextColor();

                showToast(2131166113);
                break;

            case 1003:
                showLoading();
                feedMessageEngine.dismissFeedMessage((FeedMsgShowModel) msg.obj, false);
                break;

            case 1004:
                showLoading();
                // A null model together with true asks for all messages to be deleted, which the
                // 1005 result answers.
                feedMessageEngine.dismissFeedMessage(null, true);
                break;

            case 1001:
                dismissLoading();
                feedMessageDC.onDeleteResult(false, (FeedMsgShowModel) msg.obj);
                break;

            case 1005:
                dismissLoading();
                feedMessageDC.onDeleteResult(true, null);
                break;

            case 1002:
                dismissLoading();
                showToast(2131165556);
                break;

            case 10001:
                feedMessageDC.setSwipeRefresh(false);
                break;
        }
    }
}
