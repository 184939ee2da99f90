/*
 * Sends add and delete requests for feeds through FeedDao and reports each outcome to the manager
 * as an integer message, also recording feed data in the current user's local database. addFeed
 * logs a statistics event, marks the original feed's state as 1, and forwards the request model as
 * 1019, now carrying the server's feed id and time. deleteFeed branches on feed type 1 or 3 for
 * both its success and failure codes and stores the request locally only for type 1. Any DAO error
 * in either method becomes 1006.
 */
package com.ixdevex.pengpeng.feed.engine;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.feed.FeedDao;
import com.ixdevex.pengpeng.dao.feed.FeedDaoImpl;
import com.ixdevex.pengpeng.model.feed.FeedAddModel;
import com.ixdevex.pengpeng.model.feed.FeedDeleteModel;
import com.ixdevex.pengpeng.model.feed.FeedUseractModel;
import com.ixdevex.pengpeng.model.feed.request.FeedAddRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedDeleteRequestModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import org.xutils.db.sqlite.WhereBuilder;

import java.util.HashMap;
import java.util.Map;

public class FeedService extends BaseEngine {

    FeedDao feedDao;


    public FeedService(BaseManager manager) {
        super(manager);
        this.feedDao = new FeedDaoImpl(manager.context);
    }


    /**
     * 在本地库中记录动态的状态，没有记录时新建
     */
    final void saveFeedState(String feedID, int state) {
        // The per-user database is opened on every call. The first FeedUseractModel with a
        // matching feedID is reused and a new one is built only when none exists, so a second call
        // for the same id changes the state of the found record.
        DbDao dbDao = new DbDaoImpl(PengpengApplication.getInstance(), UserConfigs.getUserDbName());
        FeedUseractModel model = dbDao.findFirstWhere(FeedUseractModel.class, WhereBuilder.b("feedID", "=", feedID));
        if (null == model) {
            model = new FeedUseractModel();
            model.setFeedID(feedID);
        }
        model.setState(state);
        dbDao.saveOrUpdate(model);
    }


    public void addFeed(final FeedAddRequestModel model) {
        feedDao.addFeed(model, new DaoResponse.Listener<FeedAddModel>() {
            @Override
            public void onResponse(FeedAddModel result) {
                if (null != result) {
                    // The statistics event carries the request's channel id under key k1.
                    Map<String,String> keyValueMap = new HashMap<>();
                    keyValueMap.put("k1",model.getChannelID());
                    StatisticsManager.onEventHappenType(new StatisticsModel(PengpengApplication.getInstance(),"e_community_page_comment",keyValueMap));
                    LogInfo.log("FeedService", " 评论成功 time  " + result.currTime + "  id " + result.feedID);
                    // Order matters: the state is saved against the feed id the request was sent
                    // with, before the next line overwrites that field with the id the server
                    // returned.
                    saveFeedState(model.getFeedID(), 1);
                    model.setFeedID(result.getFeedID());
                    model.setCurrTime(result.getCurrTime());

                    // The request model, mutated with the server's id and time, is itself the
                    // payload, so the caller's object changes too.
                    manager.sendMessage(manager.obtainMessage(1019, model));
                } else {
                    // A null result without an error is reported as 1022, distinct from the error
                    // code 1006.
                    manager.sendEmptyMessage(1022);
                }

            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object source) {
                manager.sendEmptyMessage(1006);
            }
        });

    }

    public void deleteFeed(final FeedDeleteRequestModel requestModel) {

        feedDao.deleteFeed(requestModel, new DaoResponse.Listener<FeedDeleteModel>() {
            @Override
            public void onResponse(FeedDeleteModel result) {
                if (null != result) {
                    // The response is tagged with the request's feed id so the receiver knows
                    // which feed was removed.
                    result.setFeedID(requestModel.getFeedID());


                    // Only types 1 and 3 are handled; any other type sends no message on either
                    // success or a null result.
                    if (1 == requestModel.getFeedType()) {

                        DbDaoImpl dbDao = new DbDaoImpl(PengpengApplication.getInstance(), UserConfigs.getUserDbName());
                        // For type 1 only, the request model itself is persisted to the user
                        // database before the success message is sent.
                        dbDao.saveOrUpdate(requestModel);
                        manager.sendMessage(manager.obtainMessage(1013, result));
                    } else if (3 == requestModel.getFeedType()) {
                        manager.sendMessage(manager.obtainMessage(1016, result));
                    }



                } else {
                    if (1 == requestModel.getFeedType()) {
                        manager.sendEmptyMessage(1015);
                    } else if (3 == requestModel.getFeedType()) {
                        manager.sendEmptyMessage(1018);
                    }

                }

            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object source) {
                manager.sendEmptyMessage(1006);
            }
        });

    }

}
