/*
 * Declares callback-based feed operations: posting, reporting, deleting and liking feeds, and
 * fetching comments, likes, details, badge messages, channels and feeds by user or location. Each
 * method returns nothing. Results reach a DaoResponse.Listener typed to the response model, and
 * most methods also take an ErrorListener. Apart from deleteFeedsByIds, which takes a uid and an
 * array of ids, every call is driven by one request model.
 */
package com.ixdevex.pengpeng.dao.feed;

import com.ixdevex.pengpeng.model.feed.FeedAddModel;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.feed.FeedCommentModel;
import com.ixdevex.pengpeng.model.feed.FeedDeleteModel;
import com.ixdevex.pengpeng.model.feed.FeedDetailModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.FeedLikeModel;
import com.ixdevex.pengpeng.model.feed.FeedMsgShowModel;
import com.ixdevex.pengpeng.model.feed.FeedRptsRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedAddRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedBadgeRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedCommentListRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedDeleteRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedDetailRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedInfoRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedLikeListRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedLikeRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedLocationRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedRemoveFCRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedUserRequestModel;
import com.ixdevex.pengpeng.model.v3.FeedNewChannelRequest;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public interface FeedDao {

    void addFeed(FeedAddRequestModel info, DaoResponse.Listener<FeedAddModel> listener, DaoResponse.ErrorListener errorListener);

    /**
     * reportFeed, getFeedComments, getFeedLikes and removeFeedFromChannel take no ErrorListener,
     * so these signatures offer no separate failure callback.
     */
    void reportFeed(FeedRptsRequestModel info, DaoResponse.Listener<Boolean> listener);

    void getFeedBadges(FeedBadgeRequestModel info, DaoResponse.Listener<List<FeedMsgShowModel>> listener, DaoResponse.ErrorListener errorListener);

    /**
     * Uses the same request and result types as getFeedBadges.
     */
    void getFeedBadgeMessages(FeedBadgeRequestModel info, DaoResponse.Listener<List<FeedMsgShowModel>> listener, DaoResponse.ErrorListener errorListener);

    void getFeedComments(FeedCommentListRequestModel info, DaoResponse.Listener<FeedCommentModel> listener);

    void deleteFeed(FeedDeleteRequestModel info, DaoResponse.Listener<FeedDeleteModel> listener, DaoResponse.ErrorListener errorListener);

    void getFeedDetail(FeedDetailRequestModel info, DaoResponse.Listener<FeedDetailModel> listener, DaoResponse.ErrorListener errorListener);

    void getFeedInfos(FeedInfoRequestModel info, DaoResponse.Listener<List<FeedInfoModel>> listener, DaoResponse.ErrorListener errorListener);

    void getUserFeedList(FeedUserRequestModel info, DaoResponse.Listener<List<FeedInfoModel>> listener, DaoResponse.ErrorListener errorListener);

    void getFeedLikes(FeedLikeListRequestModel info, DaoResponse.Listener<FeedLikeModel> listener);

    void likeFeed(FeedLikeRequestModel info, DaoResponse.Listener<String> listener, DaoResponse.ErrorListener errorListener);

    /**
     * Takes the same request type as getFeedInfos but yields a single FeedChannelModel instead of
     * a list.
     */
    void getFeedChannel(FeedInfoRequestModel info, DaoResponse.Listener<FeedChannelModel> listener, DaoResponse.ErrorListener errorListener);

    void getFeedsByLocation(FeedLocationRequestModel info, DaoResponse.Listener<List<FeedInfoModel>> listener, DaoResponse.ErrorListener errorListener);

    /**
     * The only method here with a boolean argument, fromDb, besides the request and listeners.
     */
    void getNewChannels(FeedNewChannelRequest info, boolean fromDb, DaoResponse.Listener<List<FeedChannelModel>> listener, DaoResponse.ErrorListener errorListener);

    /**
     * Reports its result as a FeedDeleteModel, the same type deleteFeed uses.
     */
    void removeFeedFromChannel(FeedRemoveFCRequestModel info, DaoResponse.Listener<FeedDeleteModel> listener);

    /**
     * Has the same parameter types as getUserFeedList.
     */
    void getUserFeeds(FeedUserRequestModel info, DaoResponse.Listener<List<FeedInfoModel>> listener, DaoResponse.ErrorListener errorListener);

    /**
     * The result arrives as one Boolean for the whole array of ids.
     */
    void deleteFeedsByIds(String localRequestUid, String[] feedIds, DaoResponse.Listener<Boolean> listener, DaoResponse.ErrorListener errorListener);

}
