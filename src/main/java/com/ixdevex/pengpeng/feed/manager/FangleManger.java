/*
 * Wires the feed's view and engine together and routes Message codes between them: 110 from the
 * view triggers engine.loadData, 111 from the engine hands a page to the view, and 112 clears the
 * view's loading indicators.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.dc.FangleDC;
import com.ixdevex.pengpeng.feed.engine.FangleEngine;
import com.ixdevex.pengpeng.model.user.MsgBoardModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;

import java.util.List;

public class FangleManger extends BaseManager {
    public FangleDC dc;
    public FangleEngine engine;

    public FangleManger(Fragment frag, LayoutInflater inflater, ViewGroup container) {
        super(frag, inflater, container);

        // The view is built before the engine starts loading, so a page delivered through 111
        // finds dc already set.
        dc = new FangleDC(this, inflater, container);
        engine = new FangleEngine(this);

        // The first load is sent as a load-more, so its page is appended to the view's empty list.
        engine.loadData(0, 1);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 111:
                // one page of data is ready
                List<MsgBoardModel> messages = (List<MsgBoardModel>) msg.obj;
                dc.onDataLoaded(messages, msg.arg1);
                break;
            case 110:
                // the view asks for the next page
                engine.loadData((Integer) msg.obj, msg.arg1);
                break;
            case 112:
                // nothing loaded
                dc.stopRefreshing();
                break;
        }
    }

}
