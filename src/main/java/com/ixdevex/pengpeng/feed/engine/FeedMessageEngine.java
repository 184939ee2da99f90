/*
 * Requests the current user's feed badges or badge messages through FeedDao and deletes unread
 * feed entries, turning each asynchronous DAO callback into an integer-coded message posted
 * through the base engine. loadBadges and loadFeedMessages share codes 101 (non-empty list), 102
 * (null or empty list) and 103 (error), so a receiver cannot tell them apart by code. Only
 * loadFeedMessages is guarded against overlapping requests, through the loading flag.
 */
package com.ixdevex.pengpeng.feed.engine;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.feed.FeedDao;
import com.ixdevex.pengpeng.dao.feed.FeedDaoImpl;
import com.ixdevex.pengpeng.model.feed.FeedMsgShowModel;
import com.ixdevex.pengpeng.model.feed.request.FeedBadgeRequestModel;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public class FeedMessageEngine extends MsgBaseEngine {


    FeedDao feedDao;


    public FeedMessageEngine(BaseManager manager) {
        super(manager);
        this.feedDao = new FeedDaoImpl(manager.context);
    }


    public void loadBadges() {
        FeedBadgeRequestModel model = new FeedBadgeRequestModel();
        // The uid always comes from UserConfigs, and there is no overlap guard here, so each call
        // starts its own request.
        model.setUid(UserConfigs.getUserId());


        feedDao.getFeedBadges(model, new DaoResponse.Listener<List<FeedMsgShowModel>>() {
            @Override
            public void onResponse(List<FeedMsgShowModel> result) {
                // A null or empty list is reported as 102, so every 101 payload carries at least
                // one item.
                if (null != result && 0 != result.size()) {
                    postMessage(101, result);
                }else {
                    postEmptyMessage(102);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object source) {
                postEmptyMessage(103);
            }
        });
    }

    /**
     * 删除未读消息
     */
    public void dismissFeedMessage(final FeedMsgShowModel msgBean, final boolean isAll) {
        // feedids stays null both when isAll is set and when a single delete is asked with a null
        // msgBean; on success isAll alone picks 1005 or 1001, so the second case posts 1001 with a
        // null bean.
        String[] feedids = null;
        if (!isAll) {
            if (null != msgBean) {
                feedids = new String[]{msgBean.getFeedID()};
            }
        }
        feedDao.deleteFeedsByIds(UserConfigs.getUserId(), feedids, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean result) {
                if (result) {
                    if (isAll) {
                        postEmptyMessage(1005);
                    }else {
                        postMessage(1001, msgBean);
                    }
                }else {
                    postEmptyMessage(1002);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object source) {
                // DAO errors go straight to the manager as code 10 rather than through the base
                // engine's post methods.
                manager.sendEmptyMessage(10);
            }
        });



    }


    /**
     * Set before a request starts and cleared in both callbacks; while it is true, further
     * loadFeedMessages calls are dropped without posting anything.
     */
    boolean loading = false;

    public void loadFeedMessages(FeedBadgeRequestModel model) {
        if (!loading) {
            loading = true;
            feedDao.getFeedBadgeMessages(model, new DaoResponse.Listener<List<FeedMsgShowModel>>() {
                @Override
                public void onResponse(List<FeedMsgShowModel> result) {
                    // Cleared first in both callbacks; if neither callback fires, the flag stays
                    // set and every later load is ignored.
                    loading = false;
                    if (null != result && 0 != result.size()) {
                        postMessage(101, result);
                    }else {
                        postEmptyMessage(102);
                    }

                }
            }, new DaoResponse.ErrorListener() {
                @Override
                public void onError(Object source) {
                    loading = false;
                    postEmptyMessage(103);
                }
            });
        }
    }

}
