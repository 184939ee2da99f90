/*
 * Wraps the feed title view and forwards channel changes to it. Its handler ignores every message
 * code.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.dc.FeedTitleDC;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;

public class FeedTitleManager extends BaseManager {

    private FeedTitleDC titleDC;

    public FeedTitleManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        // Unlike the other managers, only the fragment goes to the base constructor. The inflater
        // and parent go to the title view instead.
        super(fragment);
        titleDC = new FeedTitleDC(this, inflater, parent);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }

    public FeedTitleDC getTitleDC() {
        return titleDC;
    }

    public void updateChannel(FeedChannelModel channelModel) {
        // Passes the channel to the view as it is, with no null check here.
        titleDC.updateChannel(channelModel);
    }
}
