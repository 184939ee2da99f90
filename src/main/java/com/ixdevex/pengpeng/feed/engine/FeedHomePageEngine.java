/*
 * Loads the home page's channel list, either a page from the server or the copy stored in the
 * user's database, and passes both through handleChannelResponse. That method keeps the latest
 * non-empty list and tells the manager whether it came from a refresh (10003) or a further page
 * (10004). refresh asks the server again only while no list is held. loadCachedChannels calls
 * handleChannelResponse from its own background thread, so channels is written from more than one
 * thread.
 */
package com.ixdevex.pengpeng.feed.engine;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pengpeng.dao.feed.FeedDao;
import com.ixdevex.pengpeng.dao.feed.FeedDaoImpl;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.v3.FeedNewChannelRequest;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public class FeedHomePageEngine extends BaseEngine {

    FeedDao feedDao;
    /**
     * Holds the latest non-empty list; empty replies never clear it.
     */
    private List<FeedChannelModel> channels;
    private int initialCount = 11;
    private int pageCount = 12;

    public FeedHomePageEngine(BaseManager manager) {
        super(manager);
        feedDao = new FeedDaoImpl(manager.context);
    }

    /**
     * An empty server reply sends 10007, an empty cache read sends nothing, and any non-empty list
     * replaces channels.
     */
    final void handleChannelResponse(final List<FeedChannelModel> list, final boolean isRefresh, final boolean fromCache) {
        if (Utils.isEmpty(list) && !fromCache) {
            manager.sendEmptyMessage(10007);
        } else if (!Utils.isEmpty(list)) {
            channels = list;
            LogInfo.log("FeedHomePageEngine", "response  " + list.size());
            if (isRefresh) {//下拉刷新成功
                manager.sendMessage(manager.obtainMessage(10003, list));
            } else {//加载更多成功
                manager.sendMessage(manager.obtainMessage(10004, list));
            }
        }
    }

    public void refresh() {
        if (Utils.isEmpty(channels)) {//频道为空  重新请求
            requestChannels(0, true);
        }
    }

    /**
     *  请求频道
     *
     * @param cursor  游标
     * @param isRefresh  下拉刷新
     */
    public void requestChannels(int cursor, final boolean isRefresh) {
        FeedNewChannelRequest feedNewChannelRequest=new FeedNewChannelRequest();
        feedNewChannelRequest.isRefresh=cursor==0;
        // The first page asks for 11 channels and later pages for 12: cursor 0 gives 11, and
        // cursor 11 gives 12. The request's isRefresh is set from cursor == 0, separately from the
        // isRefresh argument, which only picks the message.
        feedNewChannelRequest.count= cursor >= initialCount? pageCount: initialCount;
        feedNewChannelRequest.cursor=cursor;
        LogInfo.log("FeedHomePageEngine", "cursor "+ cursor + "  count  " + feedNewChannelRequest.count);
        feedDao.getNewChannels(feedNewChannelRequest, false, new DaoResponse.Listener<List<FeedChannelModel>>() {

            @Override
            public void onResponse(List<FeedChannelModel> list) {
                handleChannelResponse(list, isRefresh, false);
            }
        }, new DaoResponse.ErrorListener() {

            @Override
            public void onError(Object error) {
                // An error sends 10 and leaves channels unchanged.
                manager.sendEmptyMessage(10);
            }
        });
    }

    public void loadCachedChannels() {
        new Thread(new Runnable() {

            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // The cached list is passed in as a refresh, so a non-empty one arrives as 10003.
                List<FeedChannelModel> cachedChannels = new DbDaoImpl(manager.context, UserConfigs.getUserDbName()).findAll(FeedChannelModel.class);
                handleChannelResponse(cachedChannels, true, true);
            }
        }).start();
    }
}
