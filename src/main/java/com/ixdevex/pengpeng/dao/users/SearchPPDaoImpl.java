/*
 * Sends requests to the search service for live user search, user-core details, hot areas and area
 * suggestions, and stores some of the results in local databases. Each public method builds a
 * RequestModel with a private builder and passes it to RequestUtils, in most cases with a parser
 * callback. That parser reads the response with fastjson, writes rows through a new DbDaoImpl and
 * returns the value the listener receives. Only searchUsers can answer from the database without
 * sending a request. The other methods do not read the database before they send.
 */
package com.ixdevex.pengpeng.dao.users;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.RequestDBModel;
import com.ixdevex.pengpeng.model.news.SearchNUserReqeust;
import com.ixdevex.pengpeng.model.search.SearchAreaSuggestModel;
import com.ixdevex.pengpeng.model.search.SearchCity;
import com.ixdevex.pengpeng.model.search.SearchUserModel;
import com.ixdevex.pengpeng.model.search.request.SearchAreaHotRequest;
import com.ixdevex.pengpeng.model.search.request.SearchUsercoreRequest;
import com.ixdevex.pengpeng.model.v3.SearchNUserModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.BaseJson;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.Selector;

/**
 * Relies on the context held by DbOrNetCommonDao. Each builder copies it into its request, and the
 * parsers open their databases with it or with the request's copy.
 */
public class SearchPPDaoImpl extends DbOrNetCommonDao implements SearchPPDao {
    public SearchPPDaoImpl(Context context) {
        super(context);
    }

    /**
     * Builds the request for one page of live user search. The body is serialized by BaseJson, and
     * the user list is found under data and then users. The request is tied to the current user's
     * database, marked cacheable and sent at high priority.
     */
    private RequestModel buildSearchUserRequest(SearchNUserReqeust requestBody){
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://search.service.example/search/user/live";
        requestModel.context = context;
        requestModel.dbName = UserConfigs.getUserDbName();
        requestModel.modelClass = SearchNUserModel.class;
        requestModel.priority = Request.Priority.HIGH;
        requestModel.params = BaseJson.toJsonObject(requestBody);
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dataKeys.add("users");
        requestModel.cacheMode = 2;
        requestModel.responseType = 2;
        requestModel.cacheable = true;
        return requestModel;
    }

    @Override
    public void searchNUsers(final SearchNUserReqeust requsetBody,final DaoResponse.Listener<List<SearchNUserModel>> listener, final DaoResponse.ErrorListener errorListener) {
        final RequestModel requestModel = buildSearchUserRequest(requsetBody);
        // The parser does not return the list it parses. It returns rows read back from the
        // database, so the listener gets at most 20 stored users, in whatever order the database
        // returns them.
        RequestUtils. sendRequestFull(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String response) {
                List<SearchNUserModel> data = null;

                if (response != null) {
                    com.alibaba.fastjson.JSONObject json = JSON.parseObject(response);
                    // Only a response whose code is "N000000" is used. Any other code returns null
                    // and leaves the table untouched.
                    if ("N000000".equals(json.getString("code"))){
                        String usersStr = json.getJSONObject("data").getString("users");
                        // A missing or empty users string skips the database work and returns
                        // null. A users array that parses to an empty list is different: it still
                        // clears the table.
                        if(!TextUtils.isEmpty(usersStr)){
                            data = JSON.parseArray(usersStr, SearchNUserModel.class);

                            // A non-empty page wipes the table before saving, so only the latest
                            // page is stored. An empty page wipes it too, so no earlier search's
                            // rows come back for it.
                            // Either is read back from its first row, and the next page read from
                            // the database is the second.
                            DbDao db = new DbDaoImpl(requestModel.context, UserConfigs.getUserDbName());
                            // Changes the caller's own request object, so a caller that reuses it
                            // for paging sees page 1 after every network result.
                            requsetBody.setPageNum(1);
                            if (Utils.isListNotEmpty(data)) {
                                db.deleteAll(SearchNUserModel.class);
                                db.saveOrUpdateAll(data);
                                // Example: if 35 users are saved, this returns the first 20, and
                                // rows 21 to 35 stay in the table.
                                return db.findBySelector(Selector.from(SearchNUserModel.class).limit(20).offset(0));
                            }
                            db.deleteAll(SearchNUserModel.class);
                            return db.findBySelector(Selector.from(SearchNUserModel.class).limit(20).offset(0));
                        }
                    }
                }
                return data;
            }
        }, listener, errorListener);
    }

    /**
     * Unlike the user requests, this one targets the fixed preload2.db database. loadAreaHot
     * writes to the same file, because it uses requestModel.dbName.
     */
    private RequestModel buildAreaHotRequest(SearchAreaHotRequest requestBody) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://search.service.example/search/area/hot";
        requestModel.context = context;
        requestModel.dbName = "preload2.db";
        requestModel.modelClass = SearchCity.class;
        requestModel.priority = Request.Priority.HIGH;
        requestModel.params = BaseJson.toJsonObject(requestBody);
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dataKeys.add("areas");
        requestModel.cacheMode = 2;
        requestModel.responseType = 2;
        requestModel.cacheable = true;

        return requestModel;
    }


    /**
     * Reads the list under data and then usercore. No priority or cacheable flag is set here, so
     * both keep the defaults that RequestModel gives them.
     */
    private RequestModel buildUsercoreRequest(SearchUsercoreRequest requestBody) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://search.service.example/search/usercore/detail";
        requestModel.context = context;
        requestModel.dbName = Configs.userRootDir;
        requestModel.modelClass = SearchUserModel.class;
        requestModel.params = BaseJson.toJsonObject(requestBody);

        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dataKeys.add("usercore");

        requestModel.cacheMode = 2;
        requestModel.responseType = 2;

        return requestModel;
    }

    /**
     * Builds its params by hand from uid and expect instead of from a body object, and marks the
     * request not cacheable. If putting either value fails, it returns null, and loadAreaSuggest
     * turns that into a null response.
     */
    private RequestModel buildAreaSuggestRequest(String uid, String expect) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://search.service.example/search/area/suggest";
        requestModel.context = context;
        requestModel.dbName = Configs.userRootDir;
        requestModel.modelClass = SearchAreaSuggestModel.class;
        requestModel.params = new JSONObject();
        try {
            requestModel.params.put("uid", uid);
            requestModel.params.put("expect", expect);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dataKeys.add("suggest");

        requestModel.cacheMode = 2;
        requestModel.responseType = 2;

        requestModel.cacheable = false;
        return requestModel;
    }

    /**
     * Checks the database first. If model is non-null and isFromDb is set, a non-empty page at
     * model.limit and model.offset goes to the listener and no request is sent. For example, limit
     * 20 with offset 40 yields rows 41 to 60. An empty page, a null model or an unset isFromDb
     * falls through to the network.
     */
    @Override
    public void searchUsers(final RequestDBModel model, SearchUsercoreRequest requestBody, final DaoResponse.Listener<List<SearchUserModel>> listener, final DaoResponse.ErrorListener errorListener) {
        if (model != null) {
            DbDao db = new DbDaoImpl(context, model.dbName);
            if (model.isFromDb) {
                List<SearchUserModel> data = db.findBySelector(Selector.from(SearchUserModel.class).limit(model.limit).offset(model.offset));
                if (!Utils.isListEmpty(data)) {
                    if (listener != null) {
                        listener.onResponse(data);
                    }
                    return;
                }
            }
        }
        final RequestModel requestModel = buildUsercoreRequest(requestBody);
        if (requestModel == null) {
            if (listener != null)
                listener.onResponse(null);
        } else {

            // Parsed users are returned as parsed, not read back from the database. With isDealDb
            // they are saved to model.dbName, and isCleanTable first deletes every stored
            // SearchUserModel so that only this response remains.
            RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
                @Override
                public Object parseOther(String response) {
                    if (response != null) {
                        // Any exception while parsing or saving, for example a missing data
                        // object, is caught here and yields a null result.
                        try {
                            com.alibaba.fastjson.JSONObject json = JSON.parseObject(response);
                            String usercore = json.getJSONObject("data").getString("usercore");
                            if (usercore != null) {
                                List<SearchUserModel> data = JSON.parseArray(usercore, SearchUserModel.class);
                                if (model != null && model.isDealDb) {
                                    DbDao db = new DbDaoImpl(context, model.dbName);
                                    if (model.isCleanTable) {
                                        db.deleteAll(SearchUserModel.class);
                                        db.saveOrUpdateAll(data);
                                        return data;
                                    }
                                    db.saveOrUpdateAll(data);
                                }

                                return data;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

            }, listener, new DaoResponse.ErrorListener() {
                // Wraps errorListener so that a null one is skipped instead of called.
                @Override
                public void onError(Object errorData) {
                    if (errorListener != null)
                        errorListener.onError(errorData);
                }
            });
        }
    }

    /**
     * Uses sendRequestWithParser, and no error listener is passed for this request.
     */
    public void loadAreaHot(SearchAreaHotRequest requestBody, final DaoResponse.Listener<List<SearchCity>> listener) {

        final RequestModel requestModel = buildAreaHotRequest(requestBody);
        if (requestModel == null) {
            if (listener != null)
                listener.onResponse(null);
        } else

            RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
                @Override
                public Object parseOther(String response) {
                    List<String> data;
                    if (response != null) {
                        com.alibaba.fastjson.JSONObject json = JSON.parseObject(response);
                        if (json != null) {
                            // The areas array is read as plain strings, one city name each, even
                            // though the local variable is named usercore.
                            String usercore = json.getJSONObject("data").getString("areas");
                            if (usercore != null) {
                                data = JSON.parseArray(usercore, String.class);
                                List<SearchCity> fromDb = new ArrayList<>();
                                if (!Utils.isListEmpty(data)) {
                                    // Walks the list backwards, so fromDb holds the response in
                                    // reverse order. For example, ["A","B","C"] becomes C, B, A,
                                    // and each entry is stamped with the current user id and num
                                    // "1".
                                    for (int i = data.size() - 1; i >= 0; i--) {
                                        SearchCity search = new SearchCity();
                                        search.uid = UserConfigs.getUserId();
                                        search.num = "1";
                                        search.city = data.get(i);
                                        fromDb.add(search);
                                    }

                                    DbDao db = new DbDaoImpl(requestModel.context, requestModel.dbName);
                                    // Rows with num "1" hold the previous hot list, and they are
                                    // deleted before saving so that only the newest list stays.
                                    // Rows with any other num are kept. An empty areas list
                                    // returns null before this point and leaves the old rows in
                                    // place.
                                    db.deleteByColumn(SearchCity.class, "num", "1");
                                    db.saveOrUpdateAll(fromDb);
                                    return fromDb;
                                }
                            }
                        }
                    }
                    return null;
                }
            }, listener);
    }

    /**
     * Passes no custom parser and writes nothing to a database here. A null request model from the
     * builder yields a null response instead of a request.
     */
    public void loadAreaSuggest(String uid, String expect, final DaoResponse.Listener<List<SearchAreaSuggestModel>> listener) {
        final RequestModel requestModel = buildAreaSuggestRequest(uid, expect);

        if (requestModel == null) {
            if (listener != null)
                listener.onResponse(null);
        } else

            RequestUtils.sendRequestWithParser(requestModel, null, listener);
    }


}
