/*
 * Backs the feed-publishing screen: builds its FeedAddDC view controller and reacts to two message
 * codes, toggling the emoji panel on 110 and finishing the hosting context on 1011.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.dc.FeedAddDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;

/**
 * 发布动态
 */

public class FeedAddManager extends BaseManager {

    public FeedAddDC feedAddDC;

    public FeedAddManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);

        feedAddDC = new FeedAddDC(this, inflater, container);

    }


    @Override
    public void handleMessage(Message msg) {
        // Codes other than 110 and 1011 fall through and are ignored.
        switch (msg.what) {

            case 110:
                feedAddDC.toggleEmojiPanel();
                break;

            case 1011:
                context.finish();
                break;

        }
    }
}
