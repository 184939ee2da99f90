/*
 * Manages the feed home page's channels: the constructor loads cached channels first, and message
 * codes then drive network requests and view updates. 10001 requests with (0, true), 10002 with
 * arg1 and false; 10003 and 10004 pass the received List to updateChannels with true or false.
 * Codes 10, 10003, 10004 and 10007 all stop the swipe refresh.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.dc.FeedHomePageDC;
import com.ixdevex.pengpeng.feed.engine.FeedHomePageEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;

import java.util.List;

public class FeedHomePageManager extends BaseManager {

    public FeedHomePageDC feedHomePageDC;

    public FeedHomePageEngine feedHomePageEngine;

    public FeedHomePageManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);

        feedHomePageDC = new FeedHomePageDC(this, inflater, container);

        feedHomePageEngine = new FeedHomePageEngine(this);

        feedHomePageEngine.loadCachedChannels();
    }

    /**
     * Limits the 10007 toast to once per manager instance; later 10007 messages only stop the
     * refresh.
     */
    private boolean toastShown = false;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                showToast(2131166113);
                feedHomePageDC.setSwipeRefresh(false);
                // After the toast, the view falls back to its locally stored channels.
                feedHomePageDC.loadLocalChannels();

                break;


            case 10001:
                feedHomePageDC.setSwipeRefresh(true);
                feedHomePageEngine.requestChannels(0, true);
                break;

            case 10002:
                feedHomePageDC.setSwipeRefresh(true);
                feedHomePageEngine.requestChannels(msg.arg1, false);
                break;

            case 10003:
                feedHomePageDC.setSwipeRefresh(false);
                feedHomePageDC.updateChannels((List) msg.obj, true);
                break;

            case 10004:
                feedHomePageDC.setSwipeRefresh(false);
                feedHomePageDC.updateChannels((List) msg.obj, false);
                break;
            case 10007:

                if (!toastShown) {
                    showToast(2131166131);

                    toastShown = true;
                }

                feedHomePageDC.setSwipeRefresh(false);

                break;
        }
    }
}
