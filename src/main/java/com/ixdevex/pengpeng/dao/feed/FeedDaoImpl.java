/*
 * Builds request descriptions for the feed service's HTTP endpoints, sends them through
 * RequestUtils, parses the JSON replies with fastjson and mirrors many of the results into the
 * per-user database. Most public methods follow the same path: a build method fills a
 * RequestModel, the request is sent with an anonymous parser, and the parser accepts the reply
 * only when its code is N000000. On success the parser decodes the payload, overlays locally
 * stored per-feed values, optionally replaces cached rows, and hands the result to the listener.
 * The fields lastTime and cursor carry paging between successive user-feed requests, so
 * getUserFeeds must reset them before the URL is built. Message replies are flattened into display
 * rows and tagged by friendship in parseFeedMsgs.
 */
package com.ixdevex.pengpeng.dao.feed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.SystemConfigsModel;
import com.ixdevex.pengpeng.model.dao.FOFIdListModel;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pengpeng.model.feed.FeedAddModel;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.feed.FeedCity;
import com.ixdevex.pengpeng.model.feed.FeedCommentModel;
import com.ixdevex.pengpeng.model.feed.FeedDeleteModel;
import com.ixdevex.pengpeng.model.feed.FeedDetailModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.FeedLikeModel;
import com.ixdevex.pengpeng.model.feed.FeedMsgCommmentModel;
import com.ixdevex.pengpeng.model.feed.FeedMsgLikeUserModel;
import com.ixdevex.pengpeng.model.feed.FeedMsgModel;
import com.ixdevex.pengpeng.model.feed.FeedMsgPkResultModel;
import com.ixdevex.pengpeng.model.feed.FeedMsgShowModel;
import com.ixdevex.pengpeng.model.feed.FeedRptsRequestModel;
import com.ixdevex.pengpeng.model.feed.FeedUseractModel;
import com.ixdevex.pengpeng.model.feed.feedtype.FeedInfoContentModel;
import com.ixdevex.pengpeng.model.feed.feedtype.WebContent;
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
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.BaseJson;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.utils.StringEscapeUtils;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Every builder copies the inherited context into RequestModel.context. The two paging fields
 * below live on the instance, so all getUserFeeds calls made through one instance share the same
 * lastTime and cursor, whatever uid they ask for.
 */
public class FeedDaoImpl extends DbOrNetCommonDao implements FeedDao {

    public FeedDaoImpl(Context context) {
        super(context);
    }


    //举报请求
    public RequestModel buildRptsRequest(FeedRptsRequestModel model) {
        // The dataKeys list is left empty and no modelClass is set, because reportFeed supplies
        // its own parser that reduces the reply to a Boolean. The body is the request model
        // serialized by BaseJson.toJsonObject.
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://feed.service.example/feed/rptspam";
        requestModel.dataKeys = new ArrayList<>();
        requestModel.params = BaseJson.toJsonObject(model);
        return requestModel;
    }

    //发帖请求
    public RequestModel buildAddRequest(FeedAddRequestModel model) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://feed.service.example/feed/pub";
        requestModel.dataKeys = new ArrayList<>();
        // The "data" key lines up with addFeed's parser, which reads the data string and decodes
        // it as FeedAddModel.
        requestModel.dataKeys.add("data");
        requestModel.params = BaseJson.toJsonObject(model);
        //频道11的帖子改为发布到频道4
        try {
            // Only the serialized params change, not the model itself. For example, a model with
            // channelID "11" is posted with channelID "4" while model.channelID still reads "11".
            // A null or empty channelID skips the rewrite, and a JSONException here only prints
            // and leaves params as serialized.
            if (!TextUtils.isEmpty(model.channelID) && model.channelID.equals("11")) {
                requestModel.params.put("channelID", "4");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestModel.modelClass = FeedAddModel.class;
        // The reply to a publish is marked not cacheable.
        requestModel.cacheable = false;
        return requestModel;
    }

    //新的未读消息请求
    public RequestModel buildNewMsgsRequest(FeedBadgeRequestModel model) {
        // requestModel starts as null so that the catch path can return null. getFeedBadges then
        // answers its listener with null and sends no request.
        RequestModel requestModel = null;
        try {
            requestModel = new RequestModel();
            requestModel.context = context;
            requestModel.url = "http://feed.service.example/feed/aftermsg";
            requestModel.dataKeys = new ArrayList<>();
            requestModel.dbName = UserConfigs.getUserDbName();
            requestModel.modelClass = FeedMsgModel.class;
            DbDao dao = new DbDaoImpl(context, requestModel.dbName);
            // Looks up the stored SystemConfigsModel row whose modelName is "FeedMsgModel" and
            // whose uid matches the request, reading from the user database named just above. Its
            // time becomes the startTime that is sent. With no row, "0" is sent.
            SystemConfigsModel sysModel = dao.findFirstWhere(SystemConfigsModel.class, WhereBuilder.b("modelName", "=", "FeedMsgModel").and("uid", "=", model.getUid()));
            model.setStartTime("0");
            if (sysModel == null) {
                model.setStartTime("0");
            } else {
                model.setStartTime(sysModel.getTime());
            }
            // Serialization must come after startTime is set; converting the model any earlier
            // would send the caller's startTime instead of the one read from the database.
            requestModel.params = BaseJson.toJsonObject(model);
            requestModel.cacheable = true;
            requestModel.useCache = false;
        } catch (Exception e) {
            e.printStackTrace();
            requestModel = null;
        }
        return requestModel;

    }

    //评论请求
    public RequestModel buildCommentsRequest(FeedCommentListRequestModel model) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        // No params are set, so the feed id and page travel only in the path. For example, feedID
        // 123 and paging p give .../feed/detail/comment/123/p. getFeedComments sends this request
        // without a custom parser, so the result is built from modelClass and dataKeys.
        requestModel.url = "http://feed.service.example/feed/detail/comment/" + model.feedID + "/" + model.getPaging();
        requestModel.dbName = UserConfigs.getUserDbName();
        requestModel.modelClass = FeedCommentModel.class;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.cacheable = false;
        return requestModel;
    }

    //删除请求
    public RequestModel buildDeleteRequest(FeedDeleteRequestModel model) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://feed.service.example/feed/delete";
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.params = BaseJson.toJsonObject(model);
        requestModel.cacheable = false;
        return requestModel;
    }

    //详情请求
    public RequestModel buildDetailRequest(FeedDetailRequestModel model) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        // The path carries the feed id, the author uid and the page. The dataKeys data then detail
        // match the spot where getFeedDetail's parser reads the detail object.
        requestModel.url = "http://feed.service.example/feed/detailpage/" + model.feedID + "/" + model.feedUid + "/" + model.getPaging();
        requestModel.dbName = UserConfigs.getUserDbName();
        requestModel.modelClass = FeedDetailModel.class;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dataKeys.add("detail");
        requestModel.parseType = 1;
        requestModel.responseType = 1;
        requestModel.useCache = true;
        return requestModel;
    }

    //频道请求
    public RequestModel buildChannelRequest(FeedInfoRequestModel model) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        // Only info == 1 adds the cInfo=1 query; every other value requests the plain channel
        // page. getFeedChannel always adds this query and reads data.channel from the reply.
        if (model.getInfo() == 1) {
            requestModel.url = "http://feed.service.example/feed/channel/"
                    + model.getChannelID() + "/" + model.getPaging() + "?cInfo=1";
        } else {
            requestModel.url = "http://feed.service.example/feed/channel/"
                    + model.getChannelID() + "/" + model.getPaging();
        }
        requestModel.dbName = UserConfigs.getUserDbName();
        requestModel.modelClass = FeedInfoModel.class;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dataKeys.add("feeds");
        requestModel.parseType = 2;
        requestModel.responseType = 2;
        // cacheFirst is false only when isPullNew is exactly 1. Any other value, including 0,
        // leaves it true.
        requestModel.cacheFirst = model.getIsPullNew() == 1 ? false : true;
        return requestModel;
    }

    //点赞列表请求
    public RequestModel buildLikesRequest(FeedLikeListRequestModel model) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        // Has the same shape as the comment list request: feed id and page in the path, a "data"
        // key, and not cacheable.
        requestModel.url = "http://feed.service.example/feed/detail/like/" + model.feedID + "/" + model.getPaging();
        requestModel.dbName = UserConfigs.getUserDbName();
        requestModel.modelClass = FeedLikeModel.class;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.cacheable = false;
        return requestModel;
    }

    //点赞请求
    public RequestModel buildLikeRequest(FeedLikeRequestModel model) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://feed.service.example/feed/like";
        // Only params and url are set, with no dataKeys or modelClass, because likeFeed passes the
        // raw reply string straight through.
        requestModel.params = new org.json.JSONObject();
        try {
            // When cancel is "0", only uid and rid are sent. Any other value, including null
            // (since "0".equals(null) is false), also sends feedID and cancel. For example, cancel
            // "1" posts {uid, rid, feedID, cancel:"1"}.
            if ("0".equals(model.cancel)) {
                requestModel.params.put("uid", model.getUid());
                requestModel.params.put("rid", model.getRid());
            } else {
                requestModel.params.put("uid", model.getUid());
                requestModel.params.put("rid", model.getRid());
                requestModel.params.put("feedID", model.getFeedID());
                requestModel.params.put("cancel", model.getCancel());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestModel;
    }


    //同城请求
    public RequestModel buildLocationRequest(FeedLocationRequestModel model) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        try {
            // The one-argument URLEncoder.encode uses the platform's default charset, while
            // loadCityByName names UTF-8 explicitly. A null location throws inside the try, so url
            // is never assigned, but dbName, modelClass and dataKeys are still filled in below.
            requestModel.url = "http://feed.service.example/feed/location/"
                    + URLEncoder.encode(model.getLocation()) + "/" + model.getPaging();
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestModel.dbName = UserConfigs.getUserDbName();
        requestModel.modelClass = FeedInfoModel.class;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dataKeys.add("feeds");
        requestModel.parseType = 2;
        requestModel.responseType = 2;
        return requestModel;
    }

    //用户请求
    long lastTime = 0;
    /**
     * Holds the cursor from the most recent user-feed reply and is placed in the middle path
     * segment. It is only ever overwritten by a later reply; no reset to 0 happens in this class.
     */
    long cursor = 0;

    public RequestModel buildUserRequest(FeedUserRequestModel model) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        // With an empty cid the segment is just the size. For example, size 20 gives "20".
        String cidValue = model.getSize() + "";
        // Any cid other than "", including null, builds the size_cursor_isPullNew form. For
        // example, size 20, cursor 35 and isPullNew 0 give "20_35_0", so the URL ends
        // .../userown/uid/20_35_0/lastTime.
        if (!"".equals(model.getCid())) {
            cidValue = model.getSize() + "" + "_" + cursor + "_" + model.getIsPullNew();
        }
        requestModel.url = "http://feed.service.example/feed/userown/"
                + model.getUid() + "/" + cidValue + "/" + lastTime;
        // Logs the full URL under the tag userown, which shows the paging values actually sent.
        LogInfo.log("userown", requestModel.url);
        requestModel.dbName = UserConfigs.getUserDbName();
        requestModel.modelClass = FeedInfoModel.class;

        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dataKeys.add("feeds");
        requestModel.parseType = 2;
        requestModel.responseType = 2;
        return requestModel;
    }

    //用户点赞请求
    public RequestModel buildUseractRequest(String uid, Integer fid) {
        // Only uid is placed in the posted params. The dataKeys data then useract, together with
        // modelClass FeedUseractModel, tell RequestUtils where the list sits, because loadUseracts
        // sends this with a null parser.
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://feed.service.example/feed/useract";
        requestModel.dbName = UserConfigs.getUserDbName();
        requestModel.modelClass = FeedUseractModel.class;
        requestModel.params = new org.json.JSONObject();
        try {
            requestModel.params.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dataKeys.add("useract");
        requestModel.parseType = 2;
        requestModel.responseType = 2;
        requestModel.useCache = true;
        return requestModel;
    }


    /**
     * The listener receives true only when a non-null reply has code N000000; any other code, or a
     * null reply, gives false. No error listener is passed, so failures reach the caller only
     * through what sendRequestWithParser does with the listener.
     */
    @Override
    public void reportFeed(FeedRptsRequestModel model, DaoResponse.Listener<Boolean> listener) {
        RequestModel requestModel = buildRptsRequest(model);
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {

            @Override
            public Object parseOther(String json) {
                if (json != null) {
                    JSONObject jsonObj = JSON.parseObject(json);
                    if ("N000000".equals(jsonObj.getString("code")))
                        return true;
                }
                return false;
            }
        }, listener);
    }

    //添加帖子
    @Override
    public void addFeed(FeedAddRequestModel model, DaoResponse.Listener<FeedAddModel> listener, DaoResponse.ErrorListener errListener) {
        // The parser returns a FeedAddModel decoded from the data string on success, and null
        // otherwise. The error listener is passed through to sendRequestFull.
        RequestModel requestModel = buildAddRequest(model);
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {

            @Override
            public Object parseOther(String json) {
                LogInfo.log("feed", "OtherListener");
                if (json != null) {
                    JSONObject jsonObj = JSON.parseObject(json);
                    if ("N000000".equals(jsonObj.getString("code"))) {
                        return JSON.parseObject(jsonObj.getString("data"), FeedAddModel.class);
                    }
                }
                return null;
            }
        }, listener, errListener);
    }

    @Override
    public void getFeedBadges(FeedBadgeRequestModel model, DaoResponse.Listener<List<FeedMsgShowModel>> listener, DaoResponse.ErrorListener errListener) {
        // Reading the start time from the database can fail, and buildNewMsgsRequest signals that
        // failure with null. The null is passed on as a null response so that a caller waiting on
        // the listener still gets a reply. errListener is not used on either branch.
        RequestModel requestModel = buildNewMsgsRequest(model);
        if (requestModel == null) {
            if (listener != null) {
                listener.onResponse(null);
            }
        } else {
            RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
                @Override
                public Object parseOther(String json) {
                    // Passing hasNewInfo true marks the newer-messages path; getFeedBadgeMessages
                    // passes false for the older-messages path. The captured requestModel supplies
                    // the user database name to parseFeedMsgs.
                    return parseFeedMsgs(requestModel, json, true);
                }
            }, listener);
        }
    }

    @Override
    public void getFeedComments(FeedCommentListRequestModel model, DaoResponse.Listener<FeedCommentModel> listener) {
        RequestModel requestModel = buildCommentsRequest(model);
        RequestUtils.sendRequest(requestModel, listener);
    }

    /**
     * requestData is final so that the parser can read the feed id from it. The resulting
     * FeedDeleteModel takes currTime from the top level of the reply, not from inside data, and
     * takes feedID from the request rather than from the reply.
     */
    @Override
    public void deleteFeed(final FeedDeleteRequestModel requestData, DaoResponse.Listener<FeedDeleteModel> listener, DaoResponse.ErrorListener errListener) {
        RequestModel requestModel = buildDeleteRequest(requestData);
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {

            @Override
            public Object parseOther(String json) {
                if (json != null) {
                    JSONObject jsonObj = JSON.parseObject(json);
                    if ("N000000".equals(jsonObj.getString("code"))) {
                        FeedDeleteModel model = new FeedDeleteModel();
                        model.setCurrTime(jsonObj.getString("currTime"));
                        model.setFeedID(requestData.getFeedID());
                        return model;
                    }
                }
                return null;
            }
        }, listener, errListener);
    }

    @Override
    public void getFeedDetail(FeedDetailRequestModel model, DaoResponse.Listener<FeedDetailModel> listener, DaoResponse.ErrorListener errListener) {
        RequestModel requestModel = buildDetailRequest(model);
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {

            @Override
            public Object parseOther(String json) {
                // result stays null unless the code matches and the detail decodes. A null reply,
                // another code, or an exception all lead to null or to a partially filled result.
                FeedDetailModel result = null;
                if (json != null) {
                    try {
                        JSONObject jsonObj = JSON.parseObject(json);
                        if ("N000000".equals(jsonObj.getString("code"))) {
                            JSONObject datapJsonObject = jsonObj.getJSONObject("data");
                            result = JSON.parseObject(datapJsonObject.getString("detail"), FeedDetailModel.class);
                            // Loads every FeedUseractModel row from the user database and copies L
                            // and C from the first row whose feedID equals this feed's id. A null
                            // feedID matches no row, and an empty table leaves the parsed values
                            // unchanged.
                            DbDao dao = new DbDaoImpl(requestModel.context, requestModel.dbName);
                            List<FeedUseractModel> useracts = dao.findAll(FeedUseractModel.class);
                            if (result != null) {
                                FeedInfoModel f = result.getF();
                                String feedID = f.getFeedID();
                                if (!Utils.isEmpty(useracts)) {
                                    for (FeedUseractModel ua : useracts) {
                                        if (feedID != null && feedID.equals(ua.getFeedID())) {
                                            f.setL(ua.getL());
                                            f.setC(ua.getC());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

        }, listener, errListener);

    }

    @Override
    public void getFeedInfos(FeedInfoRequestModel requestData, DaoResponse.Listener<List<FeedInfoModel>> listener, DaoResponse.ErrorListener errListener) {
        RequestModel requestModel = buildChannelRequest(requestData);
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {

            @Override
            public Object parseOther(String json) {
                List<FeedInfoModel> result = null;
                if (json != null) {
                    JSONObject jsonObj = JSON.parseObject(json);
                    if ("N000000".equals(jsonObj.getString("code"))) {
                        JSONObject datapJsonObject = jsonObj.getJSONObject("data");
                        if (datapJsonObject != null) {
                            // The server's currTime is stamped onto each feed through setCurrTie,
                            // so every feed on the page shares the same reference time.
                            long currTime = datapJsonObject.getLong("currTime");
                            String feedsSr = datapJsonObject.getString("feeds");
                            result = JSON.parseArray(feedsSr, FeedInfoModel.class);
                            if (!Utils.isEmpty(result)) {
                                for (FeedInfoModel feed : result) {
                                    feed.setCurrTie(currTime);
                                    // Stamping the requested channel id onto each feed lets the
                                    // isCleanTable branch below delete exactly this channel's
                                    // cached rows.
                                    feed.channelID = requestData.getChannelID();
                                }
                                DbDao dao = new DbDaoImpl(requestModel.context, requestModel.dbName);
                                // The overlay is a nested scan, so its cost grows with the number
                                // of feeds times the number of stored useract rows. The break
                                // keeps only the first matching row for each feed.
                                List<FeedUseractModel> useracts = dao.findAll(FeedUseractModel.class);
                                if (!Utils.isEmpty(useracts)) {
                                    for (FeedInfoModel feed : result) {
                                        String feedID = feed.getFeedID();
                                        for (FeedUseractModel ua : useracts) {
                                            if (feedID != null && feedID.equals(ua.getFeedID())) {
                                                feed.setL(ua.getL());
                                                feed.setC(ua.getC());
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Rows are deleted before saving; in the other order the fresh
                                // page would be deleted too. For example, channel "7" with
                                // isCleanTable drops every cached row whose channelID is 7 and
                                // then saves this page with saveOrUpdateMode and responseType 2.
                                // Without isCleanTable, saveOrUpdateAll adds the page to the
                                // existing rows.
                                if (requestData.isCleanTable()) {
                                    dao.deleteWhere(FeedInfoModel.class, WhereBuilder.b("channelID", "=", requestData.getChannelID()));
                                    dao.saveOrUpdateMode(result, requestModel.responseType);
                                } else {
                                    dao.saveOrUpdateAll(result);
                                }
                            }
                        }
                    }
                }
                // The result is null when the reply is null, the code differs or data is missing.
                // When parseArray yields null or an empty list, stamping and storage are skipped
                // and that value is returned as is.
                return result;
            }
        }, listener, errListener);

    }

    @Override
    public void getFeedLikes(FeedLikeListRequestModel model, DaoResponse.Listener<FeedLikeModel> listener) {
        RequestModel requestModel = buildLikesRequest(model);
        RequestUtils.sendRequest(requestModel, listener);
    }

    @Override
    public void likeFeed(FeedLikeRequestModel model, DaoResponse.Listener<String> listener, DaoResponse.ErrorListener errListener) {
        // The parser returns the reply string unchanged, so the listener receives it whatever its
        // code; only sendRequestFull decides when errListener fires.
        RequestModel requestModel = buildLikeRequest(model);
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {

            @Override
            public Object parseOther(String json) {
                return json;
            }
        }, listener, errListener);
    }

    @Override
    public void getFeedsByLocation(FeedLocationRequestModel model, DaoResponse.Listener<List<FeedInfoModel>> listener, DaoResponse.ErrorListener errListener) {
        RequestModel requestModel = buildLocationRequest(model);
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {

            @Override
            public Object parseOther(String json) {
                List<FeedInfoModel> result = null;
                if (json != null) {
                    JSONObject jsonObj = JSON.parseObject(json);
                    if ("N000000".equals(jsonObj.getString("code"))) {
                        JSONObject datapJsonObject = jsonObj.getJSONObject("data");
                        if (datapJsonObject != null) {
                            long currTime = datapJsonObject.getLong("currTime");
                            String feedsSr = datapJsonObject.getString("feeds");
                            result = JSON.parseArray(feedsSr, FeedInfoModel.class);
                            if (!Utils.isEmpty(result)) {
                                for (FeedInfoModel feed : result) {
                                    feed.setCurrTie(currTime);
                                    //同城动态统一归入频道5
                                    feed.channelID = "5";
                                    feed.setLocation(model.getLocation());
                                }
                                DbDao dao = new DbDaoImpl(requestModel.context, requestModel.dbName);
                                List<FeedUseractModel> useracts = dao.findAll(FeedUseractModel.class);
                                if (!Utils.isEmpty(useracts)) {
                                    for (FeedInfoModel feed : result) {
                                        String feedID = feed.getFeedID();
                                        for (FeedUseractModel ua : useracts) {
                                            if (feedID != null && feedID.equals(ua.getFeedID())) {
                                                feed.setL(ua.getL());
                                                feed.setC(ua.getC());
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (model.isCleanTable()) {
                                    // Only rows in channel 5 with the same location are deleted,
                                    // so cached rows for other cities survive a refresh. Both
                                    // branches then store with saveOrUpdateAll, unlike
                                    // getFeedInfos, which uses saveOrUpdateMode after a clean.
                                    dao.deleteWhere(FeedInfoModel.class, WhereBuilder.b("channelID", "=", "5").and("location", "=", model.getLocation()));
                                    dao.saveOrUpdateAll(result);
                                } else {
                                    dao.saveOrUpdateAll(result);
                                }
                            }
                        }
                    }
                }
                return result;
            }
        }, listener, errListener);

    }

    @Override
    public void removeFeedFromChannel(final FeedRemoveFCRequestModel requestData, DaoResponse.Listener<FeedDeleteModel> listener) {
        // Built inline, with no dbName, modelClass or dataKeys, because the parser builds the
        // result itself. Params come from BaseJson.toJsonObjectWithoutId, and the success reply
        // maps to a FeedDeleteModel in the same way as in deleteFeed.
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://feed.service.example/feed/channel/removefeed";
        requestModel.params = BaseJson.toJsonObjectWithoutId(requestData);
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {

            @Override
            public Object parseOther(String json) {
                if (json != null) {
                    JSONObject jsonObj = JSON.parseObject(json);
                    if ("N000000".equals(jsonObj.getString("code"))) {
                        FeedDeleteModel result = new FeedDeleteModel();
                        result.setCurrTime(jsonObj.getString("currTime"));
                        result.setFeedID(requestData.getFeedID());
                        return result;
                    }
                }
                return null;
            }
        }, listener);
    }

    @Override
    public void getUserFeeds(FeedUserRequestModel requestData, DaoResponse.Listener<List<FeedInfoModel>> listener, DaoResponse.ErrorListener errListener) {
        // The reset must happen before buildUserRequest, because the URL reads lastTime when it is
        // built. For example, after a reply that set lastTime to 500, a call with isPullNew 1
        // sends 0 in the last segment, while isPullNew 0 sends 500.
        if (requestData.getIsPullNew() == 1) {
            lastTime = 0;
        }
        RequestModel requestModel = buildUserRequest(requestData);
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {

            @Override
            public Object parseOther(String json) {
                List<FeedInfoModel> result = null;
                if (json != null) {
                    JSONObject jsonObj = JSON.parseObject(json);
                    if ("N000000".equals(jsonObj.getString("code"))) {
                        JSONObject datapJsonObject = jsonObj.getJSONObject("data");
                        if (datapJsonObject != null) {
                            long currTime = datapJsonObject.getLong("currTime");
                            try {
                                // The paging values are stored before the feeds are parsed.
                                // fastjson's getLong returns a boxed Long, so a missing key fails
                                // on unboxing into the long field; the NullPointerException then
                                // returns an empty list and nothing is saved. If lastTime is
                                // present but cursor is missing, lastTime has already been updated
                                // when the catch runs.
                                lastTime = datapJsonObject.getLong("lastTime");
                                cursor = datapJsonObject.getLong("cursor");
                            } catch (NullPointerException e) {
                                return new ArrayList<FeedInfoModel>();
                            }

                            String feedsSr = datapJsonObject.getString("feeds");
                            result = JSON.parseArray(feedsSr, FeedInfoModel.class);
                            if (!Utils.isEmpty(result)) {
                                // Unlike the channel, location and friend paths, the feeds here
                                // keep the channelID they were parsed with.
                                for (FeedInfoModel feed : result) {
                                    feed.setCurrTie(currTime);
                                }
                                DbDao dao = new DbDaoImpl(requestModel.context, requestModel.dbName);
                                List<FeedUseractModel> useracts = dao.findAll(FeedUseractModel.class);
                                if (!Utils.isEmpty(useracts)) {
                                    for (FeedInfoModel feed : result) {
                                        String feedID = feed.getFeedID();
                                        for (FeedUseractModel ua : useracts) {
                                            if (feedID != null && feedID.equals(ua.getFeedID())) {
                                                feed.setL(ua.getL());
                                                feed.setC(ua.getC());
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (requestData.isCleanTable()) {
                                    // With isCleanTable, createTable is called with modelClass and
                                    // useCache before saveOrUpdateMode; no rows are deleted by
                                    // channel in this path. Without it, saveOrUpdateAll stores the
                                    // page.
                                    dao.createTable(requestModel.modelClass, requestModel.useCache);
                                    dao.saveOrUpdateMode(result, requestModel.responseType);
                                } else {
                                    dao.saveOrUpdateAll(result);
                                }
                            }
                        }
                    }
                }
                return result;
            }
        }, listener, errListener);
    }

    @Override
    public void getNewChannels(final FeedNewChannelRequest model, final boolean isOnlyCache, final DaoResponse.Listener<List<FeedChannelModel>> listener, DaoResponse.ErrorListener errListener) {
        // In cache-only mode, a non-empty cached channel list is returned at once and no request
        // is sent. An empty cache, or a null listener, falls through to the network request below.
        if (isOnlyCache) {
            DbDao dbDao = new DbDaoImpl(context, UserConfigs.getUserDbName());
            List<FeedChannelModel> dbCaches = dbDao.findAll(FeedChannelModel.class);
            if (!Utils.isEmpty(dbCaches) && listener != null) {
                listener.onResponse(dbCaches);
                return;
            }
        }
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        // count and cursor are placed in the path. For example, count 10 and cursor 0 give
        // .../feed/channel/card/10/0.
        requestModel.url = "http://feed.service.example/feed/channel/card/" + model.count + "/" + model.cursor;
        requestModel.dbName = UserConfigs.getUserDbName();
        requestModel.modelClass = FeedChannelModel.class;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dataKeys.add("channels");
        requestModel.parseType = 2;
        requestModel.responseType = 2;
        requestModel.useCache = true;
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {

            @Override
            public Object parseOther(String json) {
                List<FeedChannelModel> result = null;
                if (json != null) {
                    JSONObject jsonObj = JSON.parseObject(json);
                    if ("N000000".equals(jsonObj.getString("code"))) {
                        JSONObject datapJsonObject = jsonObj.getJSONObject("data");
                        String data = datapJsonObject.getString("channels");
                        result = JSON.parseArray(data, FeedChannelModel.class);
                        if (Utils.isNotEmpty(result)) {
                            DbDao dbDao = new DbDaoImpl(requestModel.context, requestModel.dbName);
                            // When isRefresh is set, the whole FeedChannelModel table is cleared
                            // before saving, so afterwards it holds only this page; otherwise
                            // pages accumulate through saveOrUpdateAll. An empty result skips both
                            // steps, so even a refresh leaves the old rows in place.
                            if (model.isRefresh) {
                                dbDao.deleteAll(FeedChannelModel.class);
                            }
                            dbDao.saveOrUpdateAll(result);
                        }
                    }
                }
                return result;
            }
        }, listener, errListener);
    }

    public void loadCityByName(String name, DaoResponse.Listener<FeedCity> listener) {
        RequestModel rm = new RequestModel();
        rm.context = context;
        try {
            // Here the encoding is UTF-8. The checked UnsupportedEncodingException and a null name
            // are both caught and leave url unassigned.
            rm.url = "http://feed.service.example/feed/getlocations/" + URLEncoder.encode(name, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No dbName is set and no parser is passed, so the FeedCity found under data is handed
        // over by RequestUtils and not stored by this method.
        rm.modelClass = FeedCity.class;
        rm.dataKeys = new ArrayList<>();
        rm.dataKeys.add("data");
        rm.parseType = 1;
        rm.responseType = 1;
        rm.useCache = false;
        RequestUtils.sendRequest(rm, listener);
    }


    public void loadUseracts(String uid, Integer fid, DaoResponse.Listener<List<FeedUseractModel>> listener) {
        RequestModel rm = buildUseractRequest(uid, fid);
        // A null parser leaves decoding to RequestUtils, which uses the modelClass and dataKeys
        // that buildUseractRequest set.
        RequestUtils.sendRequestWithParser(rm, null, listener);
    }

    @Override
    public void deleteFeedsByIds(final String uid, final String[] feedIDList, DaoResponse.Listener<Boolean> listener, DaoResponse.ErrorListener errListener) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://feed.service.example/feed/clearmsg";
        requestModel.params = new org.json.JSONObject();
        try {
            requestModel.params.put("uid", uid);
            // A null array omits the key, and uid is sent alone. For example, ["a","b"] is sent as
            // feedIDList:["a","b"] beside uid, because the list wraps the array into an org.json
            // JSONArray.
            if (feedIDList != null) {
                List<String> feedIdList = Arrays.asList(feedIDList);
                requestModel.params.put("feedIDList", new JSONArray(feedIdList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {

            @Override
            public Object parseOther(String json) {
                // This parser uses org.json through NBSJSONObjectInstrumentation.init instead of
                // fastjson. An empty or null reply, malformed JSON, or any code other than N000000
                // all yield false.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        org.json.JSONObject jsonObj = NBSJSONObjectInstrumentation.init(json);
                        String code = jsonObj.optString("code");
                        if ("N000000".equals(code)) {
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

        }, listener, errListener);
    }


    public void loadCities(boolean isOnlyCache, final DaoResponse.Listener<FeedCity> listener) {
        // In cache-only mode, the first stored FeedCity is returned if one exists and the listener
        // is not null; otherwise the request below is sent.
        if (isOnlyCache) {
            DbDao dbDao = new DbDaoImpl(context, UserConfigs.getUserDbName());
            FeedCity dbCache = dbDao.findFirst(FeedCity.class);
            if (dbCache != null && listener != null) {
                listener.onResponse(dbCache);
                return;
            }
        }
        RequestModel rm = new RequestModel();
        rm.context = context;
        rm.url = "http://feed.service.example/feed/getlocations";
        rm.dbName = UserConfigs.getUserDbName();
        rm.modelClass = FeedCity.class;
        rm.dataKeys = new ArrayList<>();
        rm.dataKeys.add("data");
        rm.parseType = 1;
        rm.responseType = 1;
        rm.useCache = true;
        // With saveResult and useCache set, and the user database named, RequestUtils is given
        // what it needs to store the fetched FeedCity; the isOnlyCache branch above then reads it
        // with findFirst.
        rm.saveResult = true;
        RequestUtils.sendRequest(rm, listener);
    }

    public void loadChannelList(boolean isOnlyCache, final DaoResponse.Listener<List<FeedChannelModel>> listener, DaoResponse.ErrorListener errorListener) {
        // Follows the same cache-only short cut as getNewChannels: a non-empty cached list is
        // returned without a request.
        if (isOnlyCache) {
            DbDao dbDao = new DbDaoImpl(context, UserConfigs.getUserDbName());
            List<FeedChannelModel> dbCaches = dbDao.findAll(FeedChannelModel.class);
            if (!Utils.isEmpty(dbCaches) && listener != null) {
                listener.onResponse(dbCaches);
                return;
            }
        }

        RequestModel rm = new RequestModel();
        rm.context = context;
        rm.url = "http://feed.service.example/feed/channel/list/1";
        rm.dbName = UserConfigs.getUserDbName();
        rm.modelClass = FeedChannelModel.class;
        rm.dataKeys = new ArrayList<>();
        rm.dataKeys.add("data");
        rm.dataKeys.add("channels");
        rm.parseType = 2;
        rm.responseType = 2;
        rm.useCache = true;
        // A null parser leaves decoding to RequestUtils by modelClass and the data then channels
        // keys. The wrapper listener then reacts to an empty result.
        RequestUtils.sendRequestFull(rm, null, new DaoResponse.Listener<List<FeedChannelModel>>() {

            @Override
            public void onResponse(List<FeedChannelModel> result) {
                // A null or empty network result falls back to whatever findAll returns from the
                // user database, which may itself be empty. The caller's listener still receives
                // exactly one response on this path.
                if (Utils.isEmpty(result)) {
                    DbDao dbDao = new DbDaoImpl(context, UserConfigs.getUserDbName());
                    List<FeedChannelModel> dbCaches = dbDao.findAll(FeedChannelModel.class);
                    if (listener != null) {
                        listener.onResponse(dbCaches);
                    }
                } else {
                    if (listener != null) {
                        listener.onResponse(result);
                    }
                }
            }
        }, errorListener);
    }

    /**
     * Turns a message reply into a flat list of display rows. Each FeedMsgModel can contribute one
     * row for every pk result, then every comment, then every like, and each row carries its root
     * feed's id, uid and display name. The rows are then sorted and tagged by friendship. A null
     * reply or another code returns an empty list, never null.
     */
    private List<FeedMsgShowModel> parseFeedMsgs(RequestModel requestModel, String json, boolean hasNewInfo) {
        List<FeedMsgShowModel> currResult = new ArrayList<>();
        DbDao dao = new DbDaoImpl(context, requestModel.dbName);
        if (json != null) {
            JSONObject jsonObj = JSON.parseObject(json);
            if ("N000000".equals(jsonObj.getString("code"))) {
                JSONObject datapJsonObject = jsonObj.getJSONObject("data");
                datapJsonObject.getString("currTime");
                String msgsSr = datapJsonObject.getString("feedMsgs");
                List<FeedMsgModel> msgs = JSON.parseArray(msgsSr, FeedMsgModel.class);
                if (!Utils.isEmpty(msgs)) {
                    for (FeedMsgModel msg : msgs) {
                        // One root feed serves all rows produced from this message, so its id, uid
                        // and alias are repeated on each row.
                        FeedInfoModel rootFeed = msg.getRootFeed();
                        List<FeedMsgPkResultModel> pkResult = msg.pkResult;
                        //处理pk的通知消息
                        if (!Utils.isEmpty(pkResult)) {
                            for (FeedMsgPkResultModel pkModel : pkResult) {
                                FeedMsgShowModel model = new FeedMsgShowModel();
                                model.setCurrUid(UserConfigs.getUserId());
                                model.setFeedID(pkModel.getFeedID());
                                model.setFeedType(pkModel.getFeedType());
                                model.setGender(pkModel.getGender());
                                model.setRootFeedID(rootFeed.getFeedID());
                                model.setAvatar(pkModel.getAvatar());
                                // The root content is parsed as JSON. A missing question or answer
                                // object leaves the matching image, text or tod_anonymous value
                                // null instead of failing.
                                JSONObject root = JSON.parseObject(rootFeed.getContent());
                                JSONObject question = root.getJSONObject("question");
                                String rootImage = question == null ? null : question.getString("image");
                                String rootText = question == null ? null : question.getString("text");
                                JSONObject rootAnswer = root.getJSONObject("answer");
                                String todAnonymous = rootAnswer == null ? null : rootAnswer.getString("tod_anonymous");
                                model.setRootTodAnonymous(todAnonymous);
                                //设置model的匿名id
                                String pkContent = pkModel.getContent();
                                // tod_anonymous is copied from the pk entry's own content only
                                // when that content is non-empty and parses to an object;
                                // otherwise the value stays unset.
                                if (!TextUtils.isEmpty(pkContent)) {
                                    JSONObject pkObject = JSON.parseObject(pkContent);
                                    if (pkObject != null) {
                                        String pkTodAnonymous = pkObject.getString("tod_anonymous");
                                        if (!TextUtils.isEmpty(pkContent)) {
                                            model.setTodAnonymous(pkTodAnonymous);
                                        }
                                    }
                                }
                                model.setRootFeedText(rootText);
                                model.setRootFeedImage(rootImage);
                                // For pk rows, the row's text is the pk user's name, since a pk
                                // entry carries no text of its own here.
                                model.setText(pkModel.getUserName());
                                model.setUserName(pkModel.getUserName());
                                model.setUid(pkModel.getUid());
                                model.setUpdateTime(pkModel.getUpdateTime());
                                // The type string, here "pkResult", and elsewhere "comment" or
                                // "like", records which of the three lists a row came from.
                                model.setType("pkResult");
                                model.setRootFeedUid(rootFeed.getUid());
                                model.setRootFeedUserName(rootFeed.getAliasOrUsername());
                                currResult.add(model);
                            }
                        }
                        if (!Utils.isEmpty(msg.comment)) {
                            for (FeedMsgCommmentModel comment : msg.comment) {
                                FeedMsgShowModel model = new FeedMsgShowModel();
                                model.setType("comment");
                                model.setCurrUid(UserConfigs.getUserId());
                                model.setFeedID(comment.getFeedID());
                                model.setFeedType(comment.getFeedType());
                                model.setGender(comment.getGender());
                                model.setUid(comment.getUid());
                                model.setRootFeedID(rootFeed.getFeedID());
                                model.setUserName(comment.getUserName());
                                model.setAvatar(comment.getAvatar());
                                model.setUpdateTime(comment.getUpdateTime());
                                // Comment rows take their text from the comment's content model
                                // through getUniCodeText.
                                model.setText(comment.getConModel().getUniCodeText());
                                // The root preview is chosen by feedType. Type 4 uses the first
                                // web content's title and image, and type 5 uses the brief title
                                // and image. Any type above 100 uses the question inside the
                                // content JSON, and every other type uses the content text plus
                                // its first image. For example, type 101 takes the question branch
                                // and type 3 the last branch.
                                if (4 == rootFeed.feedType.intValue()) {
                                    FeedInfoContentModel content = rootFeed.getFc();
                                    WebContent webContent = content.getWebContent().get(0);
                                    model.setRootFeedText(webContent.getTitle());
                                    model.setRootFeedImage(webContent.getImage());
                                } else if (5 == rootFeed.feedType.intValue()) {
                                    FeedInfoContentModel fc = rootFeed.getFc();
                                    model.setRootFeedText(fc.getBriefTitle());
                                    model.setRootFeedImage(fc.getBriefImage());
                                } else if (rootFeed.feedType.intValue() > 100) {
                                    JSONObject root = JSON.parseObject(rootFeed.getContent());
                                    JSONObject question = root.getJSONObject("question");
                                    String url = question.getString("image");
                                    String text = question.getString("text");
                                    // unescapeJava turns Java escape sequences in the stored text
                                    // into the characters they denote, before the text is shown as
                                    // a preview.
                                    text = StringEscapeUtils.unescapeJava(text);
                                    model.setRootFeedText(text);
                                    model.setRootFeedImage(url);
                                } else {
                                    FeedInfoContentModel content = rootFeed.getFc();
                                    List<String> images = content.getImages();
                                    String text = content.getText();
                                    text = StringEscapeUtils.unescapeJava(text);
                                    model.setRootFeedText(text);
                                    // When the feed has no images, the root image stays unset and
                                    // only the text is shown.
                                    if (!Utils.isEmpty(images)) {
                                        model.setRootFeedImage(images.get(0));
                                    }
                                }
                                model.setRootFeedUid(rootFeed.getUid());
                                model.setRootFeedUserName(rootFeed.getAliasOrUsername());
                                currResult.add(model);
                            }
                        }

                        // Like rows set neither text nor feedType; only the user fields and the
                        // root preview are filled in.
                        if (!Utils.isEmpty(msg.like)) {
                            List<FeedMsgLikeUserModel> likes = msg.getLike();
                            for (FeedMsgLikeUserModel like : likes) {
                                FeedMsgShowModel model = new FeedMsgShowModel();
                                model.setCurrUid(UserConfigs.getUserId());
                                model.setFeedID(like.getFeedID());
                                model.setGender(like.getGender());
                                model.setRootFeedID(rootFeed.getFeedID());
                                model.setAvatar(like.getAvatar());
                                model.setType("like");
                                model.setUserName(like.getUserName());
                                model.setUid(like.getUid());
                                model.setUpdateTime(like.getUpdateTime());
                                if (4 == rootFeed.feedType.intValue()) {
                                    FeedInfoContentModel content = rootFeed.getFc();
                                    WebContent webContent = content.getWebContent().get(0);
                                    model.setRootFeedText(webContent.getTitle());
                                    model.setRootFeedImage(webContent.getImage());
                                } else if (5 == rootFeed.feedType.intValue()) {
                                    FeedInfoContentModel fc = rootFeed.getFc();
                                    model.setRootFeedText(fc.getBriefTitle());
                                    model.setRootFeedImage(fc.getBriefImage());
                                } else if (rootFeed.feedType.intValue() > 100) {
                                    JSONObject root = JSON.parseObject(rootFeed.getContent());
                                    JSONObject question = root.getJSONObject("question");
                                    // In the like path, a missing question leaves the root text
                                    // and image unset instead of stopping the loop.
                                    if (question != null) {
                                        String url = question.getString("image");
                                        String text = question.getString("text");
                                        text = StringEscapeUtils.unescapeJava(text);
                                        model.setRootFeedText(text);
                                        model.setRootFeedImage(url);
                                    }
                                } else {
                                    FeedInfoContentModel content = rootFeed.getFc();

                                    List<String> images = content.getImages();
                                    String text = content.getText();
                                    text = StringEscapeUtils.unescapeJava(text);
                                    model.setRootFeedText(text);
                                    if (!Utils.isEmpty(images)) {
                                        model.setRootFeedImage(images.get(0));
                                    }
                                }
                                model.setRootFeedUid(rootFeed.getUid());
                                model.setRootFeedUserName(rootFeed.getAliasOrUsername());
                                currResult.add(model);
                            }
                        }
                    }
                }
            }
        }
        // Sorting and friend tagging run only when at least one row was built.
        if (Utils.isNotEmpty(currResult)) {
            // Collections.sort uses FeedMsgShowModel's natural ordering, so that class must
            // implement Comparable for this line to work.
            Collections.sort(currResult);
            // Friend data lives in the database at Configs.userRootDir, not in the per-user
            // database that the messages came from.
            DbDao currDbDao = new DbDaoImpl(context, Configs.userRootDir);
            // The friend list is found by the current user's id. A missing row or a null list
            // skips tagging, so isFriend stays at its default on every row.
            FriendsContactListModel originModel = currDbDao.findByColumn(FriendsContactListModel.class, "uid", UserConfigs.getUserId());
            if (originModel != null) {
                List<String> myFriends = originModel.getMyfriendsid();
                if (myFriends != null) {
                    FOFIdListModel foffriendsModel = currDbDao.findByColumn(FOFIdListModel.class, "uid", UserConfigs.getUserId());
                    // 标记好友和好友的好友
                    int currResultSize = currResult.size();
                    int myFriendsSize = myFriends.size();
                    // A missing friends-of-friends row counts as an empty list, so only direct
                    // friends can be tagged.
                    List<String> foffriends = foffriendsModel == null ? new ArrayList<String>() : foffriendsModel.getMyFOFIds();
                    int foffriendsSize = foffriends.size();
                    FeedMsgShowModel msg = null;
                    // A direct-friend match sets 1 and ends the scan for that row. Each earlier
                    // friend entry that does not match triggers a friends-of-friends scan that
                    // sets 2 on a hit. For example, with uid "7", friends ["3","7"] and
                    // friends-of-friends ["7"], the row first gets 2 at "3" and then 1 at "7". An
                    // empty friend list tags nothing.
                    for (int index = 0; index < currResultSize; index++) {
                        msg = currResult.get(index);
                        for (int i = 0; i < myFriendsSize; i++) {
                            if (myFriends.get(i).equals(msg.getUid())) {
                                msg.setIsFriend(1);
                                break;
                            } else {
                                for (int j = 0; j < foffriendsSize; j++) {
                                    if (foffriends.get(j).equals(msg.getUid())) {
                                        msg.setIsFriend(2);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
        return currResult;
    }

    public RequestModel buildOldMsgsRequest(FeedBadgeRequestModel model) {
        // Unlike buildNewMsgsRequest, no start time is read from the database; the model is
        // serialized as given, and the method never returns null.
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://feed.service.example/feed/beforemsg";
        requestModel.dataKeys = new ArrayList<>();
        requestModel.params = BaseJson.toJsonObject(model);
        requestModel.dbName = UserConfigs.getUserDbName();
        requestModel.modelClass = FeedMsgModel.class;
        requestModel.cacheable = true;
        requestModel.useCache = false;
        return requestModel;
    }

    @Override
    public void getFeedBadgeMessages(FeedBadgeRequestModel model, DaoResponse.Listener<List<FeedMsgShowModel>> listener, DaoResponse.ErrorListener errListener) {
        // No null check is needed, because buildOldMsgsRequest always returns a model. The parser
        // passes hasNewInfo false, and errListener is not forwarded.
        RequestModel requestModel = buildOldMsgsRequest(model);
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String json) {
                return parseFeedMsgs(requestModel, json, false);
            }
        }, listener);
    }

    @Override
    public void getFeedChannel(FeedInfoRequestModel requestData, DaoResponse.Listener<FeedChannelModel> listener, DaoResponse.ErrorListener errListener) {
        // A bare request with no dbName, modelClass or dataKeys. It always adds cInfo=1, and the
        // parser keeps only data.channel, so the feeds on that page are neither returned nor
        // stored.
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://feed.service.example/feed/channel/"
                + requestData.getChannelID() + "/" + requestData.getPaging() + "?cInfo=1";
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {

            @Override
            public Object parseOther(String json) {
                if (json != null) {
                    JSONObject jsonObj = JSON.parseObject(json);
                    if ("N000000".equals(jsonObj.getString("code"))) {
                        JSONObject datapJsonObject = jsonObj.getJSONObject("data");
                        if (datapJsonObject != null) {
                            String channelSr = datapJsonObject.getString("channel");
                            FeedChannelModel channel = JSON.parseObject(channelSr, FeedChannelModel.class);
                            return channel;
                        }
                    }
                }
                return null;
            }
        }, listener, errListener);
    }

    @Override
    public void getUserFeedList(FeedUserRequestModel model, DaoResponse.Listener<List<FeedInfoModel>> listener, DaoResponse.ErrorListener errListener) {
        // The friend-feed request is posted with params; the parser then stamps every feed into
        // channel 4 and stores the page.
        RequestModel requestModel = buildFriendFeedsRequest(model);
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {

            @Override
            public Object parseOther(String json) {
                List<FeedInfoModel> result = null;
                if (json != null) {
                    JSONObject jsonObj = JSON.parseObject(json);
                    if ("N000000".equals(jsonObj.getString("code"))) {
                        JSONObject datapJsonObject = jsonObj.getJSONObject("data");
                        if (datapJsonObject != null) {
                            long currTime = datapJsonObject.getLong("currTime");
                            String feedsSr = datapJsonObject.getString("feeds");
                            result = JSON.parseArray(feedsSr, FeedInfoModel.class);
                            if (!Utils.isEmpty(result)) {
                                // Beyond the existing note, channel "4" is the same channel that
                                // buildAddRequest rewrites "11" into, so the clean step below
                                // clears those rows too.
                                for (FeedInfoModel feed : result) {
                                    feed.setCurrTie(currTime);

                                    // 好友动态统一归入频道4
                                    feed.channelID = "4";
                                }
                                DbDao dao = new DbDaoImpl(requestModel.context, requestModel.dbName);
                                List<FeedUseractModel> useracts = dao.findAll(FeedUseractModel.class);
                                if (!Utils.isEmpty(useracts)) {
                                    for (FeedInfoModel feed : result) {
                                        String feedID = feed.getFeedID();
                                        for (FeedUseractModel ua : useracts) {
                                            if (feedID != null && feedID.equals(ua.getFeedID())) {
                                                feed.setL(ua.getL());
                                                feed.setC(ua.getC());
                                                break;
                                            }
                                        }
                                    }
                                }
                                // A clean deletes every cached row in channel 4 before saving, so
                                // earlier pages of friend feeds are removed. Otherwise the page is
                                // added to the existing rows.
                                if (model.isCleanTable()) {
                                    dao.deleteWhere(FeedInfoModel.class, WhereBuilder.b("channelID", "=", "4"));
                                    dao.saveOrUpdateAll(result);
                                } else {
                                    dao.saveOrUpdateAll(result);
                                }

                            }
                        }
                    }
                }
                return result;
            }
        }, listener, errListener);
    }


    //好友动态
    public RequestModel buildFriendFeedsRequest(FeedUserRequestModel model) {
        // The cursor param takes its value from getCid, not from the cursor field that the
        // user-own path uses. No dataKeys are set, because getUserFeedList's parser reads
        // data.feeds itself.
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://feed.service.example/feed/friend";
        requestModel.params = new org.json.JSONObject();
        try {
            requestModel.params.put("uid", model.getUid());
            requestModel.params.put("size", model.getSize());
            requestModel.params.put("cursor", model.getCid());
            requestModel.params.put("ispullnew", model.getIsPullNew());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestModel.modelClass = FeedInfoModel.class;
        requestModel.parseType = 2;
        requestModel.responseType = 2;
        requestModel.dbName = UserConfigs.getUserDbName();
        return requestModel;
    }

}
