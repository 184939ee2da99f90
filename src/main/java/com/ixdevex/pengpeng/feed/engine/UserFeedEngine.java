/*
 * Pages through one user's feeds ten at a time through FeedDao, then stamps every returned item
 * with the user name and avatar held by the engine before sending the list to the manager. Both
 * setters must be called before a pull, since fillUserInfo copies whatever the fields hold, null
 * included. pullNewUserFeeds and pullUserFeeds build the same request and differ only in the
 * isPullNew flag and the result code, 1002 versus 1003; errors in both become 1006.
 */
package com.ixdevex.pengpeng.feed.engine;

import com.ixdevex.pengpeng.dao.feed.FeedDao;
import com.ixdevex.pengpeng.dao.feed.FeedDaoImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.request.FeedUserRequestModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

/**
 * 拉取用户的动态，并补全用户名和头像
 */
public class UserFeedEngine extends BaseEngine {

    FeedDao feedDao;
    /**
     * Shared by both pull methods, applied to every fetched item, and set only through
     * setUserName2; the avatar field works the same way through setAvatar2.
     */
    private String userName;
    private String avatar;


    public UserFeedEngine(BaseManager manager) {
        super(manager);
        this.feedDao = new FeedDaoImpl(manager.context);
    }


    /**
     * 补全动态的信息
     */
    private void fillUserInfo(List<FeedInfoModel> list) {
        // Null or empty lists are left untouched and skip alias mapping; otherwise every item gets
        // the same name and avatar before UserUtils.applyAliasToFeeds runs over the whole list.
        if (null != list && 0 != list.size()) {
            for (int i = 0, size = list.size(); i < size; i++) {
                list.get(i).setUserName(userName);
                list.get(i).setAvatar(avatar);
            }

            UserUtils.applyAliasToFeeds(list);
        }
    }


    public void setUserName2(String userName) {
        this.userName = userName;
    }

    /**
     * 拉取比游标更新的动态
     */
    public void pullNewUserFeeds(String uid, FeedInfoModel feedInfoModel) {

        FeedUserRequestModel requestModel = new FeedUserRequestModel();
        requestModel.setSize(10);
        requestModel.setUid(uid);
        // Without a cursor model, cid and isPullNew are left at the request model's defaults.
        if (null != feedInfoModel) {
            requestModel.setCid(feedInfoModel.getCid());
            // isPullNew 1 asks for feeds newer than the cursor cid, while pullUserFeeds sends 0 to
            // continue from that cursor.
            requestModel.setIsPullNew(1);
        }
        feedDao.getUserFeeds(requestModel, new DaoResponse.Listener<List<FeedInfoModel>>() {
            @Override
            public void onResponse(List<FeedInfoModel> feedInfoModels) {

                LogInfo.log("","");
                fillUserInfo(feedInfoModels);

                // The list is sent as returned, so a null or empty result still arrives as code
                // 1002 with that payload.
                manager.sendMessage(manager.obtainMessage(1002, feedInfoModels));
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object source) {
                manager.sendEmptyMessage(1006);
            }
        });

    }

    public void setAvatar2(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 从游标处继续拉取动态
     */
    public void pullUserFeeds(String uid, FeedInfoModel feedInfoModel) {

        FeedUserRequestModel requestModel = new FeedUserRequestModel();
        requestModel.setSize(10);
        requestModel.setUid(uid);
        if (null != feedInfoModel) {
            requestModel.setCid(feedInfoModel.getCid());
            /**
             * 是否拉一个最新的
             */
            requestModel.setIsPullNew(0);

            // The cursor cid is logged only when a cursor model is given.
            LogInfo.log("userfeedengine", "游标 " + feedInfoModel.getCid());
        }

        feedDao.getUserFeeds(requestModel, new DaoResponse.Listener<List<FeedInfoModel>>() {
            @Override
            public void onResponse(List<FeedInfoModel> feedInfoModels) {
                fillUserInfo(feedInfoModels);

                // As in pullNewUserFeeds, a null or empty list is forwarded unchanged, here under
                // code 1003.
                manager.sendMessage(manager.obtainMessage(1003, feedInfoModels));
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object source) {
                manager.sendEmptyMessage(1006);
            }
        });
    }


}
