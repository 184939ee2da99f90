/*
 * Runs one channel's feed list: FeedListDC shows the items, FeedListEngine fetches them, and
 * handleMessage routes refresh, load-more and error results between the two. refreshChannel
 * performs the first load for the channel and reloads the city channel after a city switch.
 * publishFeed merges a feed the user is posting into the list: first as an unsent item saved to
 * the local database, then, once it has a feed id, as a sent item whose saved copy is deleted.
 * Both public methods reread currentChannel from the hosting FeedListFragment, and the 1004 and
 * 1005 handlers rely on it.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.dc.FeedListDC;
import com.ixdevex.pengpeng.feed.engine.FeedListEngine;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedListFragment;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.request.FeedAddRequestModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.utils.AlertUtils;
import com.ixdevex.pplib.dao.BaseJson;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 动态列表Mannger
 */

@NBSInstrumented
public class FeedListManager extends BaseManager {

    /**
     * The host fragment, cast once in the constructor; its getModel supplies the channel this list
     * shows.
     */
    public FeedListFragment feedListFragment;

    public FeedListDC feedListDC;

    public FeedListEngine feedListEngine;

    /**
     * Null until refreshChannel or publishFeed has run; the 1004 and 1005 handlers do nothing
     * while it is null.
     */
    private FeedChannelModel currentChannel;

    /**
     * Stays true until the first refresh request is issued; after that, refreshChannel for the
     * same channel only reloads when a city switch asks for it.
     */
    private boolean firstLoad = true;

    /**
     * Set by refreshChannel and passed to onFeedsRefreshed on 1008, telling the view whether the
     * city differed from the channel's previous one.
     */
    private boolean cityChanged = false;

    public FeedListManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        feedListFragment = (FeedListFragment) context;
        feedListDC = new FeedListDC(this, inflater, container);
        feedListEngine = new FeedListEngine(this);
    }

    /**
     * Acts only when channelModel has the fragment channel's id. For channel "5", a missing city
     * stops the refresh with a toast; otherwise a refresh is issued when isTitleSwitchCity is set,
     * or on the first load. Other channels refresh only on the first load, using currentChannel.
     * Any exception, such as a null currentChannel or channel id, is caught and printed.
     */
    public void refreshChannel(FeedChannelModel channelModel) {
        try {
            currentChannel = feedListFragment.getModel();
            if (channelModel != null && channelModel.getChannelID().equals(currentChannel.getChannelID())) {
                if (channelModel.getChannelID().equals("5")) {
                    // 上去城市频道的第一页数据
                    String city = channelModel.getCity();
                    if (TextUtils.isEmpty(city)) {
                        feedListDC.setSwipeRefresh(false);
                        context.showToast(context.getString(2131165558));
                    } else {
                        // 当切换城市时，请求该城市的数据
                        if (currentChannel != null && !(city.equals(currentChannel.getCity()))) {
                            cityChanged = true;
                            currentChannel.setCity(channelModel.getCity());
                        } else {
                            cityChanged = false;
                        }
                        if (channelModel.isTitleSwitchCity) { //切换城市后
                            feedListDC.setSwipeRefresh(true);
                            // Refreshes with the incoming channelModel and passes null where the
                            // 1004 pull refresh passes the list's first item.
                            feedListEngine.refreshFeeds(channelModel, null);
                        } else {
                            if (firstLoad) {
                                feedListDC.setSwipeRefresh(true);
                                feedListEngine.refreshFeeds(channelModel, null);
                                firstLoad = false;
                            }
                        }
                    }
                } else {
                    // 默认频道
                    if (firstLoad) {
                        feedListDC.setSwipeRefresh(true);
                        feedListEngine.refreshFeeds(currentChannel, null);
                        firstLoad = false;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests for another channel, or ones the filter below hides, end early. A failed send marks
     * its placeholder; a request without a feed id is shown as unsent and saved; one with a feed
     * id is shown as sent, and its saved copy is removed by preSendFid. Exceptions are caught and
     * printed.
     */
    public void publishFeed(FeedAddRequestModel feedAddRequestModel) {
        try {

            currentChannel = feedListFragment.getModel();
            if (feedAddRequestModel == null) return;
            // Falls back to the copy channel id; if both are null, the equals below throws and the
            // catch ends the call.
            if (feedAddRequestModel.getChannelID() == null) {
                feedAddRequestModel.setChannelID(feedAddRequestModel.getCopyChannelID());
            }
            if (!feedAddRequestModel.getChannelID().equals(currentChannel.getChannelID())) return;

            String channelType = currentChannel.getChannelType();
            // Channel "4" never hides the feed. For other channels, && binds tighter than ||, so
            // the feed is hidden when a numeric channelType is below 2, the review type is "1" or
            // the scope is even. Channel "7", type "3", review "0", scope 3: all false, so it is
            // shown; scope 2 hides it. A non-numeric channelType throws and ends the call.
            if (!currentChannel.getChannelID().equals("4")
                    && (channelType != null && Integer.valueOf(channelType) < 2
                    || "1".equals(currentChannel.getReviewType())
                    || feedAddRequestModel.getScope() % 2 == 0)) {
                // Of the hidden feeds, only one with a feed id, a completed send, shows the view's
                // no-data toast; an unsent feed shows nothing.
                if (feedAddRequestModel.getFeedID() != null) {
                    feedListDC.showNoDataToast();
                }

                return;
            }


            //发布失败情况
            if (feedAddRequestModel.isSendFail()) {
                LogInfo.log("feed", "预发布失败");
                // The failed item is found by its pre-send id, so the placeholder inserted earlier
                // is marked and no new item is added.
                feedListDC.markSendFailed(feedAddRequestModel.getPreSendFid());
                return;
            }

            // Builds the list item from the current user's profile and the request; the request
            // itself is attached to the item.
            FeedInfoModel feedInfoModel = new FeedInfoModel();
            feedInfoModel.setChannelID(feedAddRequestModel.getChannelID());
            feedInfoModel.setUid(UserConfigs.getUid());
            feedInfoModel.setUserName(UserConfigs.getUserName());
            feedInfoModel.setAvatar(UserConfigs.getUserAvatar());
            feedInfoModel.setGender(UserConfigs.getUserGender());
            feedInfoModel.setContent(feedAddRequestModel.getContentStr());
            feedInfoModel.setFeedType(feedAddRequestModel.getFeedType());
            feedInfoModel.setAddRequestModel(feedAddRequestModel);
            feedInfoModel.setPreSendFid(feedAddRequestModel.preSendFid);
            feedInfoModel.setMedals(UserConfigs.getProfile().getMedals());
            if (feedAddRequestModel.getFeedID() == null) {
                //预发布
                feedInfoModel.setSend(false);
                Integer feedType = feedAddRequestModel.getFeedType();
                LogInfo.log("feed", "预发布" + feedType);
                // Types 101, 103, 105, 107, 4 and 5 replace the plain content string with the JSON
                // form of getContent, and any other type keeps getContentStr. A JSONObject result
                // goes through NBSJSONObjectInstrumentation.toString, anything else through plain
                // toString.
                switch (feedType) {
                    case 101:
                    case 103:
                    case 105:
                    case 107: {
                        Object json = BaseJson.toJsonObject(feedAddRequestModel.getContent());
                        if (json instanceof JSONObject) {
                            feedInfoModel.setContent(NBSJSONObjectInstrumentation.toString((JSONObject) json));
                        } else {
                            feedInfoModel.setContent(json.toString());
                        }
                        break;

                    }
                    case 4: {

                        Object json = BaseJson.toJsonObject(feedAddRequestModel.getContent());
                        if (json instanceof JSONObject) {
                            feedInfoModel.setContent(NBSJSONObjectInstrumentation.toString((JSONObject) json));
                        } else {
                            feedInfoModel.setContent(json.toString());
                        }
                        break;

                    }
                    case 5: {


                        Object json = BaseJson.toJsonObject(feedAddRequestModel.getContent());
                        if (json instanceof JSONObject) {
                            feedInfoModel.setContent(NBSJSONObjectInstrumentation.toString((JSONObject) json));
                        } else {
                            feedInfoModel.setContent(json.toString());
                        }

                        break;

                    }
                }

                // Inserted with setSend(false), so the list shows it as not yet sent; the saved
                // request stays in the database until the success branch deletes it by preSendFid.
                feedListDC.insertSentFeed(feedInfoModel);

                //保存动态
                new DbDaoImpl(context, UserConfigs.getDbName()).save(feedAddRequestModel);
            } else {
                //发布成功情况
                UserConfigs.addFeedCount();

                // This is an equality test, so the avatar prompt appears only when this increment
                // brings the count to exactly 7, not on later posts.
                if (UserConfigs.getFeedCount() == 7) { //提示上传头像
                    postDelayed(new Runnable() {
                        @Override
                        public void run() { //发表成功后三秒提示上传头像
                            AlertUtils.showUploadAvatarDialog(context, 1);
                        }
                    }, 3000L);
                }

                LogInfo.log("feed", "发布成功");
                feedInfoModel.setFeedID(feedAddRequestModel.getFeedID());

                // On success the content is always JSON-converted, whatever the feed type.
                Object json = BaseJson.toJsonObject(feedAddRequestModel.getContent());
                if (json instanceof JSONObject) {
                    feedInfoModel.setContent(NBSJSONObjectInstrumentation.toString((JSONObject) json));
                } else {
                    feedInfoModel.setContent(json.toString());
                }


                // The model carries both the new feed id and the preSendFid of the earlier unsent
                // item.
                feedListDC.onSendSuccess(feedInfoModel);


                //动态发送成功后应当删除数据库保存的动态
                new DbDaoImpl(context, UserConfigs.getDbName())
                        .deleteWhere(FeedAddRequestModel.class,
                        WhereBuilder.b("preSendFid", "=", Long.valueOf(feedAddRequestModel.getPreSendFid())));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 1007:
                feedListDC.setSwipeRefresh(false);
                break;
            case 1008:
                feedListDC.onFeedsRefreshed(1008, (List<FeedInfoModel>) msg.obj, cityChanged);
                break;

            case 1003:
                // Codes 1003 and 1002 share onFeedsLoaded, which is told which code arrived.
                feedListDC.onFeedsLoaded(1003, (List<FeedInfoModel>) msg.obj);
                break;

            case 1002:
                feedListDC.onFeedsLoaded(1002, (List<FeedInfoModel>) msg.obj);
                break;


            case 1006:
                feedListDC.showLoadError();
                break;

            // Pull refresh: the city channel with no city gets the same toast as refreshChannel;
            // otherwise the list refreshes from its first item.
            case 1004: {
                if (currentChannel != null && currentChannel.getChannelID() != null) {
                    if ("5".equals(currentChannel.getChannelID())
                            && TextUtils.isEmpty(currentChannel.getCity())) {
                        feedListDC.setSwipeRefresh(false);
                        context.showToast(context.getString(2131165558));
                    } else {
                        feedListDC.setSwipeRefresh(true);
                        feedListEngine.refreshFeeds(currentChannel, feedListDC.getFirstData());
                    }
                }
                break;
            }
            case 1005: {
                if (currentChannel != null && currentChannel.getChannelID() != null) {
                    FeedInfoModel lastModel = feedListDC.getLastData();
                    // With no last item nothing is loaded and the swipe state is left as it was;
                    // the return leaves handleMessage directly.
                    if (lastModel == null) return;

                    feedListDC.setSwipeRefresh(true);
                    feedListEngine.loadMoreFeeds(currentChannel, lastModel);
                }
                break;
            }

            case 1023:
                feedListDC.removeSentFeed((FeedInfoModel) msg.obj);
                break;

            case 1024: {
                // Clears the failure flag and posts the same request object as an event again.
                FeedAddRequestModel event = (FeedAddRequestModel) msg.obj;
                event.setSendFail(false);
                EventUtils.post(event);
                break;
            }


        }
    }

}
