/*
 * Fills the left menu: the constructor creates FeedLeftMenuDC and FeedLeftMenuEngine, then starts
 * loadMenu; when message 102 arrives, its List is handed to setMenuDatas.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.dc.FeedLeftMenuDC;
import com.ixdevex.pengpeng.feed.engine.FeedLeftMenuEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;

import java.util.List;

public class FeedLeftMenuManager extends BaseManager {

    public FeedLeftMenuDC feedLeftMenuDC;
    FeedLeftMenuEngine feedLeftMenuEngine;

    public FeedLeftMenuManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        // The DC is created before loadMenu is called, so it exists when the 102 result is
        // handled.
        feedLeftMenuDC = new FeedLeftMenuDC(this, inflater, container);
        feedLeftMenuEngine = new FeedLeftMenuEngine(this);
        feedLeftMenuEngine.loadMenu();
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:

                feedLeftMenuDC.setMenuDatas((List) msg.obj);
                break;

        }
    }
}
