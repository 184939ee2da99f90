/*
 * Drives the like-list screen for one feed. The feed comes from the hosting FeedLikeFragment's
 * arguments and is given to the view, and handler codes link the view and the detail engine. Code
 * 200 asks the engine for the feed's likes with a String from msg.obj. Code 201 delivers a loaded
 * FeedLikeModel to the view, 202 ends a refresh, and 203 schedules a grid-height adjustment.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.dc.FeedDetailZanDC;
import com.ixdevex.pengpeng.feed.engine.FeedDetailEngine;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedLikeFragment;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.FeedLikeModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;

public class FeedZanManager extends BaseManager {

    private FeedInfoModel feedInfo;

    public FeedDetailEngine detailEngine;

    public FeedDetailZanDC zanDC;

    public FeedZanManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        zanDC = new FeedDetailZanDC(this, inflater, parent);
        detailEngine = new FeedDetailEngine(this);
        // The hosting fragment must be a FeedLikeFragment, or this cast throws ClassCastException.
        this.feedInfo = ((FeedLikeFragment) fragment).getFeedInfo();
        zanDC.setFeedInfoModel(feedInfo);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                // feedInfo is read when the constructor runs; a null feed in the arguments makes
                // this call throw.
                detailEngine.loadLikeList(feedInfo.getFeedID(), (String) msg.obj);
                break;
            case 201:
                FeedLikeModel feedLikeModel = (FeedLikeModel) msg.obj;
                zanDC.onLikeLoaded(feedLikeModel);
                break;
            case 202:
                zanDC.onRefreshDone();
                break;
            case 203:
                // The adjustment runs 100 ms after the message arrives, not inside this handler
                // call.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zanDC.adjustGridHeight();
                    }
                }, 100);
            default:
                break;
        }
    }
}
