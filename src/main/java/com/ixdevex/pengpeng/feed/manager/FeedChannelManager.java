/*
 * Loads the feed channel list and shows it: the constructor builds the view controller and the
 * engine, then starts the load at once. Message 1001 carries the resulting List, which is set on
 * FeedChannelDC and also posted as an event; 1006 shows a toast built from string resource
 * 2131165934.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.feed.dc.FeedChannelDC;
import com.ixdevex.pengpeng.feed.engine.FeedChannelEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;

import java.util.List;

public class FeedChannelManager extends BaseManager {

    private FeedChannelDC channelDC;
    private FeedChannelEngine channelEngine;


    public FeedChannelManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);

        // channelDC is created before loadChannels is called, so it already exists when the 1001
        // result calls setChannels.
        channelDC = new FeedChannelDC(this, inflater, container);

        channelEngine = new FeedChannelEngine(this);

        channelEngine.loadChannels();

    }

    public FeedChannelDC getChannelDC() {
        return channelDC;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 1001: {

                List channels = (List) msg.obj;
                channelDC.setChannels(channels);
                EventUtils.post(channels);
            }
            break;

            case 1006:
                context.showToast(context.getString(2131165934));
                break;
        }
    }
}
