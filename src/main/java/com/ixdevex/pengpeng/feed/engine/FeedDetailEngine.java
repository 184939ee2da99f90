/*
 * Builds request models for actions on a single feed post and its comments, sends them through the
 * feed DAO or FeedService, and turns each asynchronous reply into a numbered message for the
 * owning manager. The two detail loads treat a null reply, or a reply with an empty brief, as a
 * post that no longer exists: they send 116 and broadcast a FeedDeleteModel event carrying the
 * requested feed ID. loadComments depends on state set earlier by setFeedInfo, while the other
 * methods work only from their arguments and the current user's uid. Depending on the method,
 * replies go out through postMessage and postEmptyMessage or directly through manager.sendMessage
 * and sendEmptyMessage.
 */
package com.ixdevex.pengpeng.feed.engine;

import android.text.TextUtils;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.feed.FeedDao;
import com.ixdevex.pengpeng.dao.feed.FeedDaoImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.feed.dc.FeedDetailDC;
import com.ixdevex.pengpeng.model.feed.FeedCommentModel;
import com.ixdevex.pengpeng.model.feed.FeedCommentUserModel;
import com.ixdevex.pengpeng.model.feed.FeedDeleteModel;
import com.ixdevex.pengpeng.model.feed.FeedDetailModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.FeedLikeModel;
import com.ixdevex.pengpeng.model.feed.FeedRptsRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedCommentListRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedDeleteRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedDetailRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedLikeListRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedRemoveFCRequestModel;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

public class FeedDetailEngine extends MsgBaseEngine {

    /**
     * Handles deletions; removeFromChannel also uses this service's own feedDao instead of the
     * engine's.
     */
    FeedService feedService;
    /**
     * Built from the application instance and used for reports, comment pages, detail loads and
     * like lists.
     */
    FeedDao feedDao;
    /**
     * Set through setFeedInfo; loadComments reads its feed ID and does nothing while it is null.
     */
    private FeedInfoModel feedInfo;

    public FeedDetailEngine(BaseManager manager) {
        super(manager);
        feedDao = new FeedDaoImpl(PengpengApplication.getInstance());
        feedService = new FeedService(manager);
    }

    /**
     * Deletes a whole post with feed type 1, setting both the feed ID and the related rid to the
     * detail model's feed ID. A null argument does nothing. No listener is given here, so any
     * reply is left to feedService.
     */
    public void deleteFeed(final FeedDetailDC.FeedDeleteModel deleteModel) {
        if (deleteModel != null) {
            FeedDeleteRequestModel requestModel = new FeedDeleteRequestModel();
            requestModel.setUid(deleteModel.feedId);
            requestModel.setFeedType(1);
            requestModel.setFeedID(deleteModel.detailModel.getFeedID());
            /**
             * 关联
             */
            requestModel.setRid(deleteModel.detailModel.getFeedID());
            feedService.deleteFeed(requestModel);
        }
    }

    /**
     * Deletes a comment as the current user, with feed type 3, the comment's fid as the feed ID
     * and the comment's own rid as the related id. A null comment does nothing.
     */
    public void deleteComment(FeedCommentUserModel deletedCommentUserModel) {
        if (deletedCommentUserModel != null) {
            FeedDeleteRequestModel requestModel = new FeedDeleteRequestModel();
            requestModel.setUid(UserConfigs.getUid());
            requestModel.setFeedType(3);
            requestModel.setFeedID(deletedCommentUserModel.getFid());
            /**
             * 关联
             */
            requestModel.setRid(deletedCommentUserModel.getRid());
            feedService.deleteFeed(requestModel);
        }
    }

    /**
     * Reports a comment, but only when model is non-null and rid is non-empty. The spam uid and
     * content come from the comment itself, so the report names the comment's author and text.
     */
    public void reportComment(final FeedCommentUserModel model, String rid) {
        if (model != null && !TextUtils.isEmpty(rid)) {
            FeedRptsRequestModel requestModel = new FeedRptsRequestModel();
            requestModel.setUid(UserConfigs.getUid());
            requestModel.setFeedID(model.getFid());
            //关联评论rid
            requestModel.setRid(rid);
            requestModel.setSpamUid(model.getUid());
            requestModel.setSpamContent(model.getContent());
            feedDao.reportFeed(requestModel, new DaoResponse.Listener<Boolean>() {

                @Override
                public void onResponse(Boolean tag) {
                    // Only Boolean.TRUE counts as success; a null reply and a false reply both
                    // post 111.
                    if (tag != null && tag) {
                        // The comment's fid goes to FeedUitls.reportFeedById only after a
                        // successful reply, so a failed report never reaches it.
                        FeedUitls.reportFeedById(PengpengApplication.getInstance(), model.getFid());
                        postEmptyMessage(110);
                    } else {
                        postEmptyMessage(111);
                    }
                }
            });
        }
    }

    /**
     * Must be called before loadComments; until then that method returns without sending a request
     * or a message.
     */
    public void setFeedInfo(FeedInfoModel feedInfo) {
        this.feedInfo = feedInfo;
    }

    /**
     * 请求评论列表
     */
    public void loadComments(String cid) {
        // Without feed info there is no feed ID to ask for, so the call returns silently.
        if (feedInfo == null) {
            return;
        }
        // Each request asks for 10 comments of the post held in feedInfo, together with the given
        // cid.
        FeedCommentListRequestModel requestModel = new FeedCommentListRequestModel();
        requestModel.setCid(cid);
        requestModel.setSize(10);
        requestModel.setFeedID(feedInfo.getFeedID());
        feedDao.getFeedComments(requestModel, new DaoResponse.Listener<FeedCommentModel>() {

            @Override
            public void onResponse(FeedCommentModel commentModel) {
                // A null reply posts 108 with no payload; otherwise 103 carries the whole comment
                // model.
                if (commentModel != null) {
                    postMessage(103, commentModel);
                } else {
                    postEmptyMessage(108);
                }
            }
        });
    }

    /**
     * 获取动态详情
     */
    public void loadFeedDetail(final String feedUid,final String feedID) {
        if (model == null && TextUtils.isEmpty(feedID)) {
            return;
        }
        FeedDetailRequestModel requestModel = new FeedDetailRequestModel();
        // Fixed request values, 10 for comment and 34 for like, identical to those in
        // loadFeedDetailSilently.
        requestModel.comment = 10;
        requestModel.like = 34;
        requestModel.feedID = feedID;
        requestModel.feedUid = feedUid;
        feedDao.getFeedDetail(requestModel, new DaoResponse.Listener<FeedDetailModel>() {

            @Override
            public void onResponse(FeedDetailModel feedDetailModel) {
                // A non-null reply with an empty brief takes the same path as a null reply: 116
                // goes to the manager, and a FeedDeleteModel event lets other listeners drop the
                // post.
                if (feedDetailModel != null) {
                   if(TextUtils.isEmpty(feedDetailModel.brief)){
                       manager.sendEmptyMessage(116);
                       FeedDeleteModel deleteModel=new FeedDeleteModel();
                       deleteModel.setFeedID(feedID);
                       EventUtils.post(deleteModel);
                   }else {
                       // The IDs passed in are written onto the model before it goes out as
                       // message 100, so receivers see the IDs this call asked for.
                       feedDetailModel.setFeedID(feedID);
                       feedDetailModel.setFeedUid(feedUid);
                       // The alias step runs before posting, so receivers get the model only after
                       // it has been applied.
                       UserUtils.applyAliasToFeed(feedDetailModel.getF());
                       postMessage(100, feedDetailModel);
                   }
                } else {
                    manager.sendEmptyMessage(116);
                    FeedDeleteModel deleteModel=new FeedDeleteModel();
                    deleteModel.setFeedID(feedID);
                    EventUtils.post(deleteModel);
                }
            }
        }, new DaoResponse.ErrorListener() {

            @Override
            public void onError(Object error) {
                // A request error is kept apart from a missing post: it sends 900 and posts no
                // delete event.
                manager.sendEmptyMessage(900);
            }
        });
    }

    /**
     * Has no argument checks, and the request carries fid, cid and feedUid exactly as given. A
     * null reply sends 1015; otherwise 1013 carries the FeedDeleteModel reply.
     */
    public void removeFromChannel(String fid, String cid, String feedUid) {
        FeedRemoveFCRequestModel requestModel = new FeedRemoveFCRequestModel(fid, cid, feedUid);
        feedService.feedDao.removeFeedFromChannel(requestModel, new DaoResponse.Listener<FeedDeleteModel>() {

            @Override
            public void onResponse(FeedDeleteModel response) {
                if (response == null) {
                    manager.sendMessage(manager.obtainMessage(1015));
                } else {
                    manager.sendMessage(manager.obtainMessage(1013, response));
                }
            }
        });
    }

    /**
     * 举报动态
     */
    public void reportFeed(FeedInfoModel model) {
        // Reports a post as the current user, taking the rid, spam uid and spam content from the
        // model. A null model does nothing.
        if (model != null) {
            FeedRptsRequestModel requestModel = new FeedRptsRequestModel();
            requestModel.setUid(UserConfigs.getUid());
            /**
             * 关联动态id
             */
            requestModel.setRid(model.getFeedID());
            requestModel.setSpamUid(model.getUid());
            requestModel.setSpamContent(model.getContent());
            // The channel ID is sent only when it is non-empty and parses above zero: "5" is sent,
            // while "0" or an empty string is left off the request.
            if (!TextUtils.isEmpty(model.getChannelID()) && Integer.parseInt(model.getChannelID()) > 0) {
                requestModel.setChannelID(model.getChannelID());
            }
            feedDao.reportFeed(requestModel, new DaoResponse.Listener<Boolean>() {

                @Override
                public void onResponse(Boolean response) {
                    // Only true posts 113; null and false both post 114.
                    if (response == null) {
                        /***
                         * 动态举报失败
                         */
                        postEmptyMessage(114);
                    } else if (response) {
                        /***
                         * 动态举报成功
                         */
                        postEmptyMessage(113);
                    } else {
                        /***
                         * 动态举报失败
                         */
                        postEmptyMessage(114);
                    }
                }
            });
        }
    }

    /**
     * 获取动态详情
     */
    public void loadFeedDetailSilently(final String feedUid,final String feedID) {
        // Sends the same request as loadFeedDetail, but a found post produces no message. Only the
        // missing-post path (116 plus the delete event) and the error path (900) report anything.
        if (model == null && TextUtils.isEmpty(feedID)) {
            return;
        }
        FeedDetailRequestModel requestModel = new FeedDetailRequestModel();
        requestModel.comment = 10;
        requestModel.like = 34;
        requestModel.feedID = feedID;
        requestModel.feedUid = feedUid;
        feedDao.getFeedDetail(requestModel, new DaoResponse.Listener<FeedDetailModel>() {

            @Override
            public void onResponse(FeedDetailModel feedDetailModel) {
                // Here a non-empty brief falls through with nothing posted, so callers see no 100
                // from this method.
                if (feedDetailModel != null) {
                    if(TextUtils.isEmpty(feedDetailModel.brief)){
                        manager.sendEmptyMessage(116);
                        FeedDeleteModel deleteModel=new FeedDeleteModel();
                        deleteModel.setFeedID(feedID);
                        EventUtils.post(deleteModel);
                    }
                } else {
                    manager.sendEmptyMessage(116);
                    FeedDeleteModel deleteModel=new FeedDeleteModel();
                    deleteModel.setFeedID(feedID);
                    EventUtils.post(deleteModel);
                }
            }
        }, new DaoResponse.ErrorListener() {

            @Override
            public void onError(Object error) {
                manager.sendEmptyMessage(900);
            }
        });
    }

    public void loadLikeList(String feedId, String cid) {
        // An empty feedId ends the call with no message at all.
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        FeedLikeListRequestModel requestModel = new FeedLikeListRequestModel();
        requestModel.setCid(cid);
        requestModel.setFeedID(feedId);
        // Asks for 49 likers of the post, together with the given cid.
        requestModel.setSize(49);
        feedDao.getFeedLikes(requestModel, new DaoResponse.Listener<FeedLikeModel>() {

            @Override
            public void onResponse(FeedLikeModel response) {
                // A reply counts only if it has at least one user. A null reply, a null user list
                // or an empty list all send 202 through the manager, while 201 carries the model
                // through postMessage.
                if (response != null && response.getUsers() != null && response.getUsers().size() != 0) {
                    postMessage(201, response);
                } else {
                    manager.sendEmptyMessage(202);
                }
            }
        });
    }
}
