/*
 * Ties a single-channel view to the left-menu engine and routes handler messages between them.
 * Code 102 carries a list for the view, and code 111 asks the engine to load the menu.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.dc.FeedSingleChannelDC;
import com.ixdevex.pengpeng.feed.engine.FeedLeftMenuEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;

import java.util.List;

public class FeedSingleChannelManager extends BaseManager {

    public FeedSingleChannelDC getChannelDC() {
        return channelDC;
    }

    public FeedSingleChannelDC channelDC;

    private FeedLeftMenuEngine leftMenuEngine;

    public FeedSingleChannelManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        channelDC = new FeedSingleChannelDC(this, inflater, parent);
        leftMenuEngine = new FeedLeftMenuEngine(this);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                // The payload must be a List; any other object makes this cast throw
                // ClassCastException.
                channelDC.setGamedatas((List) msg.obj);
                break;
            case 111:
                leftMenuEngine.loadMenu();
                break;

            // Any other message code is ignored.
            default:
                break;
        }
    }

}
