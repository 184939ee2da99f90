/*
 * Fetches the feed channel list once through the feed DAO and reports the outcome to the owning
 * manager as a handler message: code 1001 carrying the list on success, or the empty message 1006
 * on error.
 */
package com.ixdevex.pengpeng.feed.engine;

import com.ixdevex.pengpeng.dao.feed.FeedDaoImpl;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.ArrayList;
import java.util.List;

public class FeedChannelEngine extends BaseEngine {

    public FeedChannelEngine(BaseManager manager) {
        super(manager);
    }

    public void loadChannels() {
        // The false flag is passed straight to loadChannelList, and this engine keeps no copy of
        // the result.
        new FeedDaoImpl(manager.context).loadChannelList(false, new DaoResponse.Listener<List<FeedChannelModel>>() {

            @Override
            public void onResponse(List<FeedChannelModel> list) {
                // A null result is replaced by an empty list, so a receiver of 1001 can read the
                // payload without a null check.
                List<FeedChannelModel> feedChannels = list == null ? new ArrayList<FeedChannelModel>() : list;
                manager.sendMessage(manager.obtainMessage(1001, feedChannels));
            }
        }, new DaoResponse.ErrorListener() {

            @Override
            public void onError(Object o) {
                manager.sendEmptyMessage(1006);
            }
        });
    }
}
