/*
 * Wraps a shop backend for personal settings, emotion packages, profile and chat backgrounds,
 * bubbles, purchases, pay orders, banners and pay history. Each public method usually asks a
 * private builder for a RequestModel (URL, JSON params, and optionally a "mall.db" cache table,
 * model class and data keys), then sends it through RequestUtils.sendRequestFull with an anonymous
 * OtherListener whose parseOther turns the raw response text into the result object with fastjson.
 * Several methods first read a DbDao over "mall.db" when fromCache is set and answer from it
 * without any network call; some parsers write results back into that same database. A response
 * counts as successful only when its code field equals "N000000"; on other codes several parsers
 * return the raw JSON or the code string instead of a model, so Object-typed listeners must check
 * what they receive.
 */
package com.ixdevex.pengpeng.dao.mall;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.alipay.utils.AlipayRequestEntity;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.mall.BubbleBuyruleModel;
import com.ixdevex.pengpeng.model.mall.BubbleListModel;
import com.ixdevex.pengpeng.model.mall.BuyruleModel;
import com.ixdevex.pengpeng.model.mall.ChatDecorateModel;
import com.ixdevex.pengpeng.model.mall.ChatGroundModel;
import com.ixdevex.pengpeng.model.mall.CurrentChatBackground;
import com.ixdevex.pengpeng.model.mall.CurrentProfileDecoration;
import com.ixdevex.pengpeng.model.mall.EmotionBannerModel;
import com.ixdevex.pengpeng.model.mall.EmotionPackageDetailModel;
import com.ixdevex.pengpeng.model.mall.EmotionPackageModel;
import com.ixdevex.pengpeng.model.mall.IntegralMallBannerModel;
import com.ixdevex.pengpeng.model.mall.MallAlert;
import com.ixdevex.pengpeng.model.mall.PayHistoryModel;
import com.ixdevex.pengpeng.model.mall.PaySetModel;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;
import com.ixdevex.pengpeng.model.mall.ProfileDecorateModel;
import com.ixdevex.pengpeng.model.mall.ProfileGroundModel;
import com.ixdevex.pengpeng.model.mall.request.BubbleListRequest;
import com.ixdevex.pengpeng.model.mall.request.BuyRequest;
import com.ixdevex.pengpeng.model.mall.request.ChatGroundRequest;
import com.ixdevex.pengpeng.model.mall.request.DecorationListRequest;
import com.ixdevex.pengpeng.model.mall.request.EmotionListRequest;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.BaseJson;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.weixin.WeixinRequestEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Extends the DB-or-network base DAO; every request below reuses its context field and the same
 * "mall.db" database name, so cache reads here and cache writes in parsers hit the same tables.
 */
public class MallDaoImpl extends DbOrNetCommonDao implements MallDao {

    /**
     * The context given here is the inherited context field that each builder copies into its
     * RequestModel and each DbDaoImpl is opened with.
     */
    public MallDaoImpl(Context context) {
        super(context);
    }

    /**
     * Builds the personal-settings request for the logged-in user: the uid comes from UserConfigs
     * at call time, and the cache fields point at PerSettingModel under the data key. userRelated
     * is set only here and in the bubble list builder.
     */
    private RequestModel getPerSettingRequest() {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/pers/setting";
        requestModel.params = new org.json.JSONObject();
        try {
            requestModel.params.put("uid", UserConfigs.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning null instead of a half-filled model makes getPerSetting report null to its
            // listener and skip the network call.
            return null;
        }

        //db cache
        requestModel.dbName = "mall.db";
        requestModel.modelClass = PerSettingModel.class;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");

        requestModel.userRelated = true;

        return requestModel;
    }

    @Override
    public void getPerSetting(final boolean fromCache, DaoResponse.Listener<PerSettingModel> listener, DaoResponse.ErrorListener errorListener) {
        // Opened before the branch and declared final so that both the cache read below and the
        // anonymous parser can use the same DAO.
        final DbDao dbDao = new DbDaoImpl(context, "mall.db");

        // The cache hit is a row whose uid column equals the current uid; when none is found, the
        // method falls through to the network even though fromCache was requested.
        if (fromCache) {
            PerSettingModel model = dbDao.findByColumn(PerSettingModel.class, "uid", UserConfigs.getUid());
            if (model != null) {
                if (listener != null) {
                    listener.onResponse(model);
                }
                return;
            }
        }

        RequestModel requestModel = getPerSettingRequest();

        // A null request reaches the listener as a null result; the error listener is not called
        // on this path.
        if (requestModel == null) {
            if (listener != null) {
                listener.onResponse(null);
            }

        } else if (!TextUtils.isEmpty(requestModel.params.optString("uid"))) {

            RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
                @Override
                public Object parseOther(String json) {
                    if (json != null) {

                        // The data field is taken as text and parsed a second time into the model,
                        // so a response without data yields null from parseOther.
                        String data = JSON.parseObject(json).getString("data");
                        if (data != null) {
                            PerSettingModel model = JSON.parseObject(data, PerSettingModel.class);
                            if (model != null) {
                                // The uid is stamped onto the parsed model because the cache read
                                // above looks rows up by the uid column; without it the saved row
                                // would not be found on the next cached call.
                                model.uid = UserConfigs.getUid();
                                dbDao.replace(model);
                                dbDao.saveOrUpdate(model);
                            }
                            // Returns the parsed model even when it is null, so a data value that
                            // fastjson cannot map still ends as a null result rather than an
                            // error.
                            return model;
                        }
                    }
                    return null;
                }
            }, listener, errorListener);
        }
    }


    /**
     * Builds the detail request for one emotion package keyed by emotionPackageId; its two cache
     * modes are set to 1, whereas the list builders in this class set them to 2.
     */
    private RequestModel getEmotionDetailRequest(int emotionId) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/emotion/detail";
        requestModel.params = new org.json.JSONObject();
        try {
            requestModel.params.put("emotionPackageId", emotionId);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failed put returns null, which getEmotionPackageDetail turns into a null response.
            return null;
        }

        //db cache
        requestModel.dbName = "mall.db";
        requestModel.modelClass = EmotionPackageDetailModel.class;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");

        requestModel.cacheTimeMode = 1;
        requestModel.cacheMode = 1;


        return requestModel;
    }

    @Override
    public void getEmotionPackageDetail(boolean fromCache, int emotionId, DaoResponse.Listener<EmotionPackageDetailModel> listener, DaoResponse.ErrorListener errorListener) {
        final DbDao dbDao = new DbDaoImpl(context, "mall.db");
        if (fromCache) {
            // The hit test is a plain substring match on the stored packageInfo text, so a stored
            // form such as "money" : 5 with a space before the colon does not match and the
            // package is fetched again.
            EmotionPackageDetailModel model = (EmotionPackageDetailModel) dbDao.findFirstBySelector(Selector.from(EmotionPackageDetailModel.class).where("emotionPackageId", "=", emotionId));
            // a cached detail without price info is fetched again
            if (model != null && model.getPackageInfo() != null && model.getPackageInfo().contains("\"money\":")) {
                if (listener != null) {
                    listener.onResponse(model);
                }
                return;
            }
        }

        RequestModel requestModel = getEmotionDetailRequest(emotionId);

        if (requestModel == null) {
            if (listener != null) {
                listener.onResponse(null);
            }

        } else {
            // Final copies for the anonymous parser; finalRealId is the id used both to key the
            // cache write and to stamp the model.
            final int finalRealId = emotionId;
            final RequestModel finalRequestModel = requestModel;
            RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
                @Override
                public Object parseOther(String json) {
                    if (json != null) {
                        JSONObject object = JSON.parseObject(json);
                        if (object != null) {

                            String data = object.getString("data");
                            // The data text is parsed as the detail model directly; a null data
                            // value produces a null model and no cache write.
                            EmotionPackageDetailModel model = JSON.parseObject(data, EmotionPackageDetailModel.class);
                            // Writing back depends on the request's cacheable flag, which this
                            // builder does not set, so it stays whatever RequestModel or
                            // RequestUtils leaves it at.
                            if (finalRequestModel.cacheable) {
                                if (model != null) {
                                    model.emotionPackageId = finalRealId;
                                    // Earlier rows for this package id are deleted before saving,
                                    // so the findFirstBySelector read above picks up only the
                                    // fresh copy.
                                    dbDao.deleteWhere(EmotionPackageDetailModel.class, WhereBuilder.b("emotionPackageId", "=", finalRealId));
                                    dbDao.saveOrUpdate(model);
                                }
                            }
                            return model;
                        }
                    }
                    return null;
                }
            }, listener, errorListener);
        }

    }


    @Override
    public void purchaseItem(final int cashType, BuyRequest buyRequest, DaoResponse.Listener<Object> listener, DaoResponse.ErrorListener errorListener) {
        final DbDao dbDao = new DbDaoImpl(context, "mall.db");

        // This builder always returns a new model, so the null branch below is not reached through
        // it.
        RequestModel requestModel = getEmotionBuyRequest(buyRequest);

        if (requestModel == null) {
            if (listener != null) {
                listener.onResponse(null);
            }

        } else {
            final RequestModel finalRequestModel = requestModel;
            RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
                @Override
                public Object parseOther(String json) {
                    if (json != null) {

                        JSONObject jsonObject = JSON.parseObject(json);
                        String code = jsonObject.getString("code");

                        Object obj = null;
                        String persSetting = null;

                        // On success the result is the PerSettingModel parsed from
                        // data.persSetting, or null when persSetting is empty; on any other code
                        // the listener gets the whole response string.
                        if ("N000000".equals(code)) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            //persSetting
                            persSetting = object.getString("persSetting");
                            if (!TextUtils.isEmpty(persSetting)) {
                                obj = JSON.parseObject(persSetting, PerSettingModel.class);
                            }

                            // The whole data object is also parsed as an
                            // EmotionPackageDetailModel; it is only cached here, never returned.
                            EmotionPackageDetailModel model = JSON.parseObject(object.toString(), EmotionPackageDetailModel.class);
                            if (finalRequestModel.cacheable) {
                                if (model != null) {
                                    model.emotionPackageId = cashType;
                                    // Same delete-then-save pattern as the detail fetch, but keyed
                                    // by cashType; for example cashType 7 replaces any cached
                                    // detail row whose emotionPackageId is 7.
                                    dbDao.deleteWhere(EmotionPackageDetailModel.class, WhereBuilder.b("emotionPackageId", "=", cashType));
                                    dbDao.saveOrUpdate(model);
                                }
                            }

                        } else {
                            obj = json;
                        }

                        return obj;
                    }
                    return null;
                }
            }, listener, errorListener);
        }
    }

    /**
     * Params come straight from BaseJson.toJsonObject of the BuyRequest; no cache fields are set.
     */
    private RequestModel getEmotionBuyRequest(BuyRequest buyRequest) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/emotion/buy";
        requestModel.params = BaseJson.toJsonObject(buyRequest);
        return requestModel;
    }

    /**
     * Builds the per-user emotion package list request; dataKeys name the nested path data then
     * emotionPackageList, and both cache modes are 2.
     */
    private RequestModel getEmotionListRequest(EmotionListRequest emotionListRequest) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/emotion/listwithuser";
        requestModel.params = BaseJson.toJsonObject(emotionListRequest);


        //db cache
        requestModel.dbName = "mall.db";
        requestModel.modelClass = EmotionPackageModel.class;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dataKeys.add("emotionPackageList");
        requestModel.cacheTimeMode = 2;
        requestModel.cacheMode = 2;

        return requestModel;

    }

    @Override
    public void getEmotionPackages(final boolean fromCache, EmotionListRequest emotionListRequest, DaoResponse.Listener<List<EmotionPackageModel>> listener, DaoResponse.ErrorListener errorListener) {
        final DbDao dbDao = new DbDaoImpl(context, "mall.db");

        if (fromCache) {
            // The cached answer is every EmotionPackageModel row, not filtered by
            // emotionListRequest; a null or empty table falls through to the network.
            List<EmotionPackageModel> list = dbDao.findAll(EmotionPackageModel.class);
            if (!Utils.isEmptyList(list)) {
                if (listener != null) {
                    listener.onResponse(list);
                }
                return;
            }
        }
        RequestModel requestModel = getEmotionListRequest(emotionListRequest);
        if (requestModel == null) {
            if (listener != null) {
                listener.onResponse(null);
            }

        } else {

            // This parser writes nothing to mall.db, so whether the list cache read above ever
            // fills rests on the builder's cache fields and RequestUtils.
            RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
                @Override
                public Object parseOther(String json) {
                    if (json != null) {
                        JSONObject object = JSON.parseObject(json);
                        // Returns null for any non-success code, a missing or empty
                        // emotionPackageList, or an unparseable list.
                        if ("N000000".equals(object.getString("code"))) {
                            JSONObject dataObj = object.getJSONObject("data");

                            String listStr = dataObj.getString("emotionPackageList");
                            if (!TextUtils.isEmpty(listStr)) {
                                List<EmotionPackageModel> models = JSON.parseArray(listStr, EmotionPackageModel.class);
                                if (models != null) {
                                    return models;
                                }
                            }
                        }
                    }
                    return null;
                }
            }, listener, errorListener);
        }
    }

    /**
     * Builds the profile decoration list request with params from DecorationListRequest; no
     * dataKeys are set, and parsing is done by the method below.
     */
    private RequestModel getDecorationListRequest(DecorationListRequest request) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/profiledecoration/listwithuser";

        requestModel.dbName = "mall.db";
        requestModel.modelClass = ProfileGroundModel.class;

        requestModel.params = BaseJson.toJsonObject(request);
        return requestModel;

    }

    @Override
    public void getProfileGroundList(DecorationListRequest request, DaoResponse.Listener<ProfileGroundModel> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel requestModel = getDecorationListRequest(request);
        if (requestModel == null) {
            if (listener != null) {
                listener.onResponse(null);
            }

        } else {

            RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
                @Override
                public Object parseOther(String json) {
                    if (json != null) {
                        // Combines two parts of data into one ProfileGroundModel: the
                        // decorationList array and the optional currentProfileDecoration object.
                        JSONObject object = JSON.parseObject(json);
                        if ("N000000".equals(object.getString("code"))) {
                            JSONObject dataObj = object.getJSONObject("data");


                            //背景信息
                            String decorationList = dataObj.getString("decorationList");
                            // Without decorationList the whole result is null, even if a current
                            // decoration is present.
                            if (decorationList != null) {

                                ProfileGroundModel data = new ProfileGroundModel();

                                List<ProfileDecorateModel> profileDecorateModels = JSON.parseArray(decorationList, ProfileDecorateModel.class);
                                data.setmProfileDecorateModelsList(profileDecorateModels);

                                String currentProfileStr = dataObj.getString("currentProfileDecoration");
                                // Texts of three characters or fewer, such as {} (two characters),
                                // are treated as no current decoration and leave the theme unset.
                                if (currentProfileStr != null && currentProfileStr.length() > 3) {
                                    CurrentProfileDecoration currentProfileDecoration = JSON.parseObject(currentProfileStr, CurrentProfileDecoration.class);
                                    data.setmCurrentProfileTheme(currentProfileDecoration);
                                }
                                return data;
                            }
                        }
                    }
                    return null;
                }
            }, listener, errorListener);
        }
    }

    /**
     * Sends the profile-decoration set request for decorationId and user sendTo. On success the
     * result is the PerSettingModel parsed from data (null if data is empty); on failure it is
     * only the code string, unlike purchase, which returns the whole response.
     */
    @Override
    public void useItem(int decorationId, String sendTo, DaoResponse.Listener<Object> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel requestModel = getDecorationSetRequest(decorationId, sendTo);
        if (requestModel == null) {
            if (listener != null) {
                listener.onResponse(null);
            }

        } else {

            RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
                @Override
                public Object parseOther(String json) {
                    if (json != null) {

                        JSONObject object = JSON.parseObject(json);
                        String code = object.getString("code");

                        Object obj = null;
                        if ("N000000".equals(code)) {
                            String dataStr = object.getString("data");
                            if (!TextUtils.isEmpty(dataStr)) {
                                obj = JSON.parseObject(dataStr, PerSettingModel.class);
                            }

                        } else {
                            obj = code;
                        }

                        return obj;
                    }
                    return null;
                }
            }, listener, errorListener);
        }
    }

    /**
     * The uid param is the sendTo argument, not the logged-in uid, so the target user is chosen by
     * the caller; cacheable is set false.
     */
    private RequestModel getDecorationSetRequest(int decorationId, String sendTo) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/profiledecoration/set";
        requestModel.params = new org.json.JSONObject();
        try {
            requestModel.params.put("uid", sendTo);
            requestModel.params.put("decorationId", decorationId);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        //db cache
        requestModel.dbName = "mall.db";
        requestModel.modelClass = PerSettingModel.class;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.cacheable = false;

        return requestModel;
    }


    @Override
    public void purchase(BuyRequest buyRequest, DaoResponse.Listener<Object> listener, DaoResponse.ErrorListener errorListener) {

        RequestModel requestModel = getBuyRequest(buyRequest);

        if (requestModel == null) {
            if (listener != null) {
                listener.onResponse(null);
            }

        } else {
            RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
                @Override
                public Object parseOther(String json) {
                    if (json != null) {

                        JSONObject object = JSON.parseObject(json);

                        Object obj = null;
                        if ("N000000".equals(object.getString("code"))) {
                            String dataStr = object.getString("data");
                            if (!TextUtils.isEmpty(dataStr)) {
                                obj = JSON.parseObject(dataStr, PerSettingModel.class);
                            }

                        } else {
                            obj = json;
                        }

                        return obj;
                    }
                    return null;
                }
            }, listener, errorListener);
        }
    }

    /**
     * Always returns a new model with params from BuyRequest, so the null branch in purchase is
     * not reached through it.
     */
    private RequestModel getBuyRequest(BuyRequest buyRequest) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/buy";
        requestModel.params = BaseJson.toJsonObject(buyRequest);
        return requestModel;
    }

    /**
     * Same shape as getProfileGroundList but for chat backgrounds: the result holds the
     * backgroundList array plus the optional currentChatBackground object.
     */
    @Override
    public void getChatGround(ChatGroundRequest backgroundRequest, DaoResponse.Listener<ChatGroundModel> listener, DaoResponse.ErrorListener errorListener) {

        RequestModel requestModel = getChatGroundRequest(backgroundRequest);

        if (requestModel == null) {
            if (listener != null) {
                listener.onResponse(null);
            }

        } else {
            RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
                @Override
                public Object parseOther(String json) {
                    if (json != null) {
                        JSONObject object = JSON.parseObject(json);
                        if ("N000000".equals(object.getString("code"))) {
                            JSONObject dataObj = object.getJSONObject("data");

                            //背景信息
                            String backgrounds = dataObj.getString("backgroundList");
                            // Without backgroundList the result is null regardless of the current
                            // background.
                            if (backgrounds != null) {

                                ChatGroundModel data = new ChatGroundModel();

                                List<ChatDecorateModel> chatDecorateModels = JSON.parseArray(backgrounds, ChatDecorateModel.class);
                                data.setChatDecorateModelsList(chatDecorateModels);

                                //当前背景
                                String currentBgStr = dataObj.getString("currentChatBackground");
                                // Same length guard as the profile variant: {} or an empty string
                                // leaves the current background unset.
                                if (currentBgStr != null && currentBgStr.length() > 3) {
                                    CurrentChatBackground currentChatBackground = JSON.parseObject(currentBgStr, CurrentChatBackground.class);
                                    data.setCurrentChatBackground(currentChatBackground);
                                }
                                return data;
                            }
                        }
                    }
                    return null;
                }
            }, listener, errorListener);
        }
    }

    /**
     * Sets dbName and modelClass but no dataKeys; the result is assembled by the parser in
     * getChatGround.
     */
    private RequestModel getChatGroundRequest(ChatGroundRequest chatGroundRequest) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/chatbackground/listwithuser";
        requestModel.dbName = "mall.db";
        requestModel.modelClass = ChatGroundModel.class;
        requestModel.params = BaseJson.toJsonObject(chatGroundRequest);
        return requestModel;
    }

    /**
     * The bubble list request is user related and uses the nested key path data then bubbleList,
     * with both cache modes 2.
     */
    private RequestModel getBubbleListRequest(BubbleListRequest request) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/bubble/listwithuser";
        requestModel.dbName = "mall.db";
        requestModel.modelClass = BubbleListModel.class;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dataKeys.add("bubbleList");
        requestModel.params = BaseJson.toJsonObject(request);
        requestModel.userRelated = true;
        requestModel.cacheMode = 2;
        requestModel.cacheTimeMode = 2;
        return requestModel;
    }

    @Override
    public void getBubbleList(BubbleListRequest request, DaoResponse.Listener<List<BubbleListModel>> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel requestModel = getBubbleListRequest(request);
        if (requestModel == null) {
            if (listener != null) {
                listener.onResponse(null);
            }

        } else {

            RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
                @Override
                public Object parseOther(String json) {
                    // Unlike the other parsers, an empty body is also rejected here before
                    // parsing.
                    if (json != null && !"".equals(json)) {
                        JSONObject object = JSON.parseObject(json);
                        if ("N000000".equals(object.getString("code"))) {
                            JSONObject dataObj = object.getJSONObject("data");
                            String listStr = dataObj.getString("bubbleList");
                            if (!TextUtils.isEmpty(listStr)) {
                                List<BubbleListModel> models = JSON.parseArray(listStr, BubbleListModel.class);
                                if (models != null) {
                                    // Each bubble is tagged with the key its list came from,
                                    // matching how buy rules are tagged buyruleList.
                                    for (BubbleListModel model : models) {
                                        model.setType("bubbleList");
                                    }
                                    return models;
                                }
                            }
                        }
                    }
                    return null;
                }
            }, listener, errorListener);
        }
    }

    /**
     * Puts consumeId under productId and consumeType under consumeType; on a failed put the model
     * becomes null rather than returning early, with the same effect for the caller.
     */
    private RequestModel getBuyruleListRequest(int consumeId, int consumeType) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/buyrule/list";
        requestModel.dbName = "mall.db";
        requestModel.modelClass = BubbleBuyruleModel.class;
        requestModel.params = new org.json.JSONObject();
        try {
            requestModel.params.put("productId", consumeId);
            requestModel.params.put("consumeType", consumeType);
        } catch (JSONException e) {
            e.printStackTrace();
            requestModel = null;
        }
        return requestModel;
    }

    @Override
    public void getBuyRules(int consumeType, int consumeId, DaoResponse.Listener<List<BuyruleModel>> listener, DaoResponse.ErrorListener errorListener) {
        // getBuyRules takes consumeType first but this builder takes consumeId first, so the
        // arguments are swapped here to match.
        RequestModel requestModel = getBuyruleListRequest(consumeId, consumeType);
        if (requestModel == null) {
            if (listener != null) {
                listener.onResponse(null);
            }
        } else {
            RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
                @Override
                public Object parseOther(String json) {
                    if (json != null) {
                        JSONObject object = JSON.parseObject(json);
                        if ("N000000".equals(object.getString("code"))) {
                            JSONObject dataObj = object.getJSONObject("data");
                            String listStr = dataObj.getString("buyruleList");
                            if (!TextUtils.isEmpty(listStr)) {
                                // Parsed as BubbleBuyruleModel, each tagged buyruleList before the
                                // list is returned.
                                List<BubbleBuyruleModel> models = JSON.parseArray(listStr, BubbleBuyruleModel.class);
                                if (models != null) {
                                    for (BubbleBuyruleModel model : models) {
                                        model.setType("buyruleList");
                                    }
                                    return models;
                                }
                            }
                        }
                    }
                    return null;
                }
            }, listener, errorListener);
        }
    }

    /**
     * Builds the bubble set request; uid is the caller-given sendTo and cacheable is false.
     */
    private RequestModel getBubbleSetRequest(int bubbleId, String sendTo) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/bubble/set";
        requestModel.params = new org.json.JSONObject();
        try {
            requestModel.params.put("uid", sendTo);
            requestModel.params.put("bubbleId", bubbleId);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        //db cache
        requestModel.dbName = "mall.db";
        requestModel.modelClass = PerSettingModel.class;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.cacheable = false;

        return requestModel;
    }

    /**
     * Sends the bubble set request for bubbleId and sendTo; success yields a PerSettingModel from
     * data or null, failure yields the code string.
     */
    @Override
    public void sendItemByName(int bubbleId, String sendTo, DaoResponse.Listener<Object> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel requestModel = getBubbleSetRequest(bubbleId, sendTo);
        if (requestModel == null) {
            if (listener != null) {
                listener.onResponse(null);
            }

        } else {

            RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
                @Override
                public Object parseOther(String json) {
                    if (json != null) {

                        JSONObject object = JSON.parseObject(json);
                        String code = object.getString("code");

                        Object obj = null;
                        if ("N000000".equals(code)) {
                            String dataStr = object.getString("data");
                            if (!TextUtils.isEmpty(dataStr)) {
                                obj = JSON.parseObject(dataStr, PerSettingModel.class);
                            }

                        } else {
                            obj = code;
                        }

                        return obj;
                    }
                    return null;
                }
            }, listener, errorListener);
        }
    }

    /**
     * Sends the chat background set request with chatDecorationId as backgroundId; results follow
     * the same PerSettingModel-or-code pattern as useItem.
     */
    @Override
    public void cancelItem(int chatDecorationId, String sendTo, DaoResponse.Listener<Object> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel requestModel = getChatBackgroundSetRequest(chatDecorationId, sendTo);
        if (requestModel == null) {
            if (listener != null) {
                listener.onResponse(null);
            }

        } else {
            RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
                @Override
                public Object parseOther(String json) {
                    if (json != null) {

                        JSONObject object = JSON.parseObject(json);
                        String code = object.getString("code");

                        Object obj = null;
                        if ("N000000".equals(code)) {
                            String dataStr = object.getString("data");
                            if (!TextUtils.isEmpty(dataStr)) {
                                obj = JSON.parseObject(dataStr, PerSettingModel.class);
                            }

                        } else {
                            obj = code;
                        }

                        return obj;
                    }
                    return null;
                }
            }, listener, errorListener);
        }
    }

    /**
     * Builds the chat background set request; uid is the sendTo argument and cacheable is false.
     */
    private RequestModel getChatBackgroundSetRequest(int backgroundId, String sendTo) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/chatbackground/set";
        requestModel.params = new org.json.JSONObject();
        try {
            requestModel.params.put("uid", sendTo);
            requestModel.params.put("backgroundId", backgroundId);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        //db cache
        requestModel.dbName = "mall.db";
        requestModel.modelClass = PerSettingModel.class;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.cacheable = false;

        return requestModel;
    }

    /**
     * Built inline with no params and cacheable false; no OtherListener is passed, so mapping data
     * to MallAlert is left to RequestUtils through modelClass and dataKeys, and no error listener
     * is accepted.
     */
    @Override
    public void getMallAlert(DaoResponse.Listener<MallAlert> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/alert/list";
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.modelClass = MallAlert.class;
        requestModel.cacheable = false;
        RequestUtils.sendRequestWithParser(requestModel, null, listener);
    }

    /**
     * consumePrice is sent under the consumeId key, together with consumeType, the pay channel and
     * the current uid; a failed put yields null.
     */
    private RequestModel getOrderRequest(int consumeType, int consumePrice, String channel) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/order";
        requestModel.params = new org.json.JSONObject();
        try {
            requestModel.params.put("consumeType", consumeType);
            requestModel.params.put("consumeId", consumePrice);
            requestModel.params.put("channel", channel);
            requestModel.params.put("uid", UserConfigs.getUid());

        } catch (JSONException e) {
            e.printStackTrace();
            requestModel = null;
        }
        return requestModel;
    }

    @Override
    public void purchaseWithCode(int consumeType, int consumePrice, String channel, DaoResponse.Listener<Object> listener, DaoResponse.ErrorListener errorListener) {

        RequestModel requestModel = getOrderRequest(consumeType, consumePrice, channel);

        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String json) {
                if (json != null) {

                    JSONObject jsonObject = JSON.parseObject(json);
                    String code = jsonObject.getString("code");
                    Object obj = null;
                    if ("N000000".equals(code)) {

                        JSONObject object = jsonObject.getJSONObject("data");
                        // The result collects the pay parameters, the channel name and the order
                        // id for the caller to start payment with.
                        PaySetModel<Object> model = new PaySetModel();

                        String aliPay = object.getString("alipay");
                        String wxPay = object.getString("wxpay");

                        // When both wxpay and alipay are present, wxpay wins; alipay is used only
                        // when wxpay is absent, and with neither the channel and params stay
                        // unset.
                        if (wxPay != null) {
                            WeixinRequestEntity weixinRequestEntity = JSON.parseObject(wxPay, WeixinRequestEntity.class);
                            JSONObject wxPayJson = JSON.parseObject(wxPay);
                            // The package field is copied by hand because package is a Java
                            // keyword and cannot be a field name that fastjson maps automatically.
                            weixinRequestEntity.packageName = wxPayJson.getString("package");
                            model.payParams = weixinRequestEntity;
                            model.channel = "wxpay";

                        } else if (aliPay != null) {
                            AlipayRequestEntity alipayRequestEntity = new AlipayRequestEntity();
                            // The alipay value is kept as the raw string from the response rather
                            // than parsed.
                            alipayRequestEntity.aliPay = aliPay;
                            model.payParams = alipayRequestEntity;
                            model.channel = "alipay";
                        }

                        // A success response must carry an orderInfo object for this step; a null
                        // orderId leaves the model's orderId unset.
                        String orderId = object.getJSONObject("orderInfo").getString("orderId");
                        if (orderId != null) {
                            model.orderId = orderId;
                        }
                        obj = model;
                    } else {
                        // On failure the result is only the code string.
                        obj = jsonObject.getString("code");
                    }
                    return obj;
                }
                return null;
            }
        }, listener, errorListener);
    }

    /**
     * No params or cache fields; the banner method below parses and stores the result itself.
     */
    private RequestModel getSpecialProductRequest() {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/product/special";
        return requestModel;
    }

    /**
     * Asks for the result of one order for the current uid; a failed put yields null.
     */
    private RequestModel getOrderResultRequest(String orderId) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/order/result";
        requestModel.params = new org.json.JSONObject();
        try {
            requestModel.params.put("orderId", orderId);
            requestModel.params.put("uid", UserConfigs.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
            requestModel = null;
        }
        return requestModel;
    }

    /**
     * Fetches special products and returns them as a map keyed by the strings "1" and "2",
     * matching the keys of data.specialProduct.
     */
    @Override
    public void getIntegralMallBanners(DaoResponse.Listener<Map<String, List<IntegralMallBannerModel>>> listener, DaoResponse.ErrorListener errorListener) {
        final DbDao dbDao = new DbDaoImpl(context, "mall.db");

        RequestModel requestModel = getSpecialProductRequest();
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String json) {
                if (json != null) {

                    JSONObject jsonObject = JSON.parseObject(json);
                    String code = jsonObject.getString("code");
                    Object obj = null;
                    if ("N000000".equals(code)) {
                        JSONObject jsonDetail = jsonObject.getJSONObject("data");
                        JSONObject specialProduct = jsonDetail.getJSONObject("specialProduct");
                        List<IntegralMallBannerModel> data1 = JSON.parseArray(specialProduct.getString("1"), IntegralMallBannerModel.class);
                        List<IntegralMallBannerModel> data2 = JSON.parseArray(specialProduct.getString("2"), IntegralMallBannerModel.class);

                        Map<String, List<IntegralMallBannerModel>> map = new HashMap<>();
                        map.put("1", data1);
                        map.put("2", data2);
                        obj = map;
                        // All stored banners are deleted before the new lists are saved, so after
                        // a success the table holds only this response; empty lists are skipped,
                        // and a non-success code leaves the table untouched and returns null.
                        dbDao.deleteAll(IntegralMallBannerModel.class);

                        if (!Utils.isEmptyList(data1))
                            dbDao.saveOrUpdateAll(data1);
                        if (!Utils.isEmptyList(data2))
                            dbDao.saveOrUpdateAll(data2);
                    }
                    return obj;
                }
                return null;
            }
        }, listener, errorListener);

    }

    /**
     * Reads data.persSetting from the order result without checking the code, stamps the current
     * uid, and caches it the same way getPerSetting does, so a later cached getPerSetting call
     * sees the updated settings.
     */
    @Override
    public void redeemCode(String orderId, DaoResponse.Listener<Object> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel requestModel = getOrderResultRequest(orderId);
        final DbDao dbDao = new DbDaoImpl(context, "mall.db");

        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String json) {
                if (json != null) {

                    JSONObject jsonObject = JSON.parseObject(json);
                    JSONObject object = jsonObject.getJSONObject("data");
                    String persSettingStr = object.getString("persSetting");

                    if (persSettingStr != null) {

                        // A null persSetting ends as a null result with nothing cached.
                        PerSettingModel settingModel = JSON.parseObject(persSettingStr, PerSettingModel.class);
                        if (settingModel != null) {
                            settingModel.uid = UserConfigs.getUid();

                            dbDao.replace(settingModel);
                            dbDao.saveOrUpdate(settingModel);
                        }
                        return settingModel;

                    }

                }
                return null;
            }
        }, listener, errorListener);
    }

    /**
     * Puts the current uid and pageNo; a failed put yields null.
     */
    private RequestModel getOrderQueryRequest(int pageNo) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/order/query";
        requestModel.params = new org.json.JSONObject();
        try {
            requestModel.params.put("uid", UserConfigs.getUid());
            requestModel.params.put("pageNo", pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
            requestModel = null;
        }
        return requestModel;
    }

    /**
     * Fetches one page of orders; every page is returned, but only pages 0 and 1 are written to
     * the cache.
     */
    @Override
    public void getPayHistory(final int pageNo, DaoResponse.Listener<List<PayHistoryModel>> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel requestModel = getOrderQueryRequest(pageNo);
        final DbDao dbDao = new DbDaoImpl(context, "mall.db");

        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String json) {
                if (json != null) {

                    JSONObject jsonObject = JSON.parseObject(json);
                    String code = jsonObject.getString("code");
                    if ("N000000".equals(code)) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String dataStr = dataObj.getString("orderList");
                        if (dataStr != null) {
                            List<PayHistoryModel> orderModels = JSON.parseArray(dataStr, PayHistoryModel.class);
                            if (orderModels != null) {
                                // only the first page is cached
                                if (pageNo == 0 || pageNo == 1) {
                                    // Dropping the table and then deleting all rows leaves only
                                    // the new page; for example pageNo 2 returns its orders but
                                    // keeps the stored first page as it was.
                                    dbDao.dropTableQuietly(PayHistoryModel.class);
                                    dbDao.deleteAll(PayHistoryModel.class);
                                    dbDao.saveOrUpdateAll(orderModels);
                                }
                                return orderModels;
                            }
                        }
                    }
                }
                return null;
            }
        }, listener, errorListener);
    }

    /**
     * Builds the recommended emotion request for a platform; the cache fields name
     * EmotionBannerModel and the nested path data then emotionPackageList, with both cache modes
     * 2.
     */
    private RequestModel getRecommendedEmotionRequest(int platform) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.shop.example/mall/emotion/recommended";
        requestModel.params = new org.json.JSONObject();
        try {
            requestModel.params.put("platform", platform);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        //db cache
        requestModel.dbName = "mall.db";
        requestModel.modelClass = EmotionBannerModel.class;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dataKeys.add("emotionPackageList");
        requestModel.cacheTimeMode = 2;
        requestModel.cacheMode = 2;

        return requestModel;

    }

    @Override
    public void getEmotionBanners(final boolean fromCache, int platform, DaoResponse.Listener<List<EmotionBannerModel>> listener, DaoResponse.ErrorListener errorListener) {
        final DbDao dbDao = new DbDaoImpl(context, "mall.db");

        if (fromCache) {
            // As in getEmotionPackages, any non-empty set of stored banners is returned regardless
            // of platform; an empty table falls through to the network.
            List<EmotionBannerModel> list = dbDao.findAll(EmotionBannerModel.class);
            if (!Utils.isEmptyList(list)) {
                if (listener != null) {
                    listener.onResponse(list);
                }
                return;
            }
        }
        RequestModel requestModel = getRecommendedEmotionRequest(platform);
        if (requestModel == null) {
            if (listener != null) {
                listener.onResponse(null);
            }

        } else {
            // No OtherListener is passed, so mapping the response to EmotionBannerModel rows is
            // left to RequestUtils using the builder's modelClass and dataKeys.
            RequestUtils.sendRequestFull(requestModel, null, listener, errorListener);
        }
    }

}
