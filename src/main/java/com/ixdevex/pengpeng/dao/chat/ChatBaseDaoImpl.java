/*
 * Client-side data access for group chat topic games and the spy game, with one method per server
 * endpoint. Each outgoing call fills a RequestModel with the context, an endpoint URL and JSON
 * params, and passes it to RequestUtils.sendRequestFull together with a nested parser. The params
 * are either filled in by hand or made by serializing a request object with fastjson. Each parser
 * is a static class implementing DaoResponse.OtherListener that turns the raw response body into
 * the object handed to the listener, and the parsers that build model objects treat code "N000000"
 * as success. The topic game list is also cached: TopicGameListParser writes the games to DbDao
 * and a fetch timestamp to preferences, and fetchTopicGames reads both back before it decides
 * whether to hit the network.
 */
package com.ixdevex.pengpeng.dao.chat;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.chat.ChatTopicModel;
import com.ixdevex.pengpeng.model.v3.ChatTopicBatchModel;
import com.ixdevex.pengpeng.model.v3.SpyModel;
import com.ixdevex.pengpeng.model.v3.SpyVoteResult;
import com.ixdevex.pengpeng.model.v3.SpyVoteResultItemModel;
import com.ixdevex.pengpeng.model.v3.TopicAnswerResult;
import com.ixdevex.pengpeng.model.v3.TopicGame;
import com.ixdevex.pengpeng.model.v3.TopicGameList;
import com.ixdevex.pengpeng.model.v3.TopicOption;
import com.ixdevex.pengpeng.model.v3.TopicResultItem;
import com.ixdevex.pengpeng.model.v3.request.SpyDescListRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyDescUploadRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyEndVoteRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyInitRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyJoinRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyStartRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyStartVoteRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyVoteRequest;
import com.ixdevex.pengpeng.model.v3.request.TopicAnswerRequest;
import com.ixdevex.pengpeng.model.v3.request.TopicBatchStartRequest;
import com.ixdevex.pengpeng.model.v3.request.TopicStartRequest;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.engine.ChatBaseEngine;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.utils.LogInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ChatBaseDaoImpl implements ChatBaseDao {

    private PreferenceUtil preferenceUtil;
    public Context context;

    /**
     * Opens the preferences store named "pengpengpre", the same name fetchTopicGames uses, so both
     * see the same stored values.
     */
    public ChatBaseDaoImpl(Context context) {
        this.context = context;
        preferenceUtil = new PreferenceUtil(context, "pengpengpre");
    }

    /**
     * Posts suid, chatId and chatType as a hand-built JSON body; TopicContentParser maps the
     * reply's "data" object straight onto ChatTopicModel.
     */
    @Override
    public void fetchTopic(String suid, String chatId, String chatType, DaoResponse.Listener<ChatTopicModel> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel model = new RequestModel();
        model.context = context;
        model.url = "http://webapi.app.example/game/GroupTopic/GetTopicContent";
        // This is the only request in this class that sets method; every other request keeps
        // RequestModel's default.
        model.method = 1;
        model.params = new JSONObject();
        try {
            model.params.put("suid", suid);
            model.params.put("chatId", chatId);
            model.params.put("chatType", chatType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(model, new TopicContentParser(this), listener, errorListener);
    }

    /**
     * Delivers the game list from the local table or the network, in three stages tried in order:
     * explicit cache, recent cache, then request. If the listener is null, nothing is read and no
     * request is sent.
     */
    @Override
    public void fetchTopicGames(boolean needCache, String suid,
                                DaoResponse.Listener<TopicGameList> listener,
                                DaoResponse.ErrorListener errorListener) {
        DbDao dbDao = UserConfigs.getUserDao();
        PreferenceUtil preferenceUtil = new PreferenceUtil(context, "pengpengpre");
        if (null != listener) {
            // When the caller asks for the cache, any non-empty stored list is returned whatever
            // its age; an empty table falls through to the checks below.
            if (needCache) {
                List<TopicGame> gameList = dbDao.findAll(TopicGame.class);
                if (Utils.isNotEmpty(gameList)) {
                    TopicGameList topicGameList = new TopicGameList();
                    topicGameList.setTime(preferenceUtil.getString("", ""));
                    topicGameList.setGameList(gameList);
                    listener.onResponse(topicGameList);
                    return;
                }
            }
            // Serve the cached games when the last successful fetch is less than two hours old
            long requestTime = preferenceUtil.getLong("tiouc_request_time", 0L);
            // The window check also needs ChatBaseEngine.sDebugFlag, which TopicGameListParser
            // sets to true after it stores a non-empty list. Math.abs means a stored time that is
            // ahead of the clock also counts: a request 3,600,000 ms ago gives a difference under
            // 7,200,000, so the cache is used.
            if (ChatBaseEngine.sDebugFlag && Math.abs(requestTime - System.currentTimeMillis()) < 7200000L) {
                List<TopicGame> gameList = dbDao.findAll(TopicGame.class);
                if (Utils.isNotEmpty(gameList)) {
                    TopicGameList topicGameList = new TopicGameList();
                    topicGameList.setTime(preferenceUtil.getString("", ""));
                    topicGameList.setGameList(gameList);
                    listener.onResponse(topicGameList);
                    return;
                }
            }
            // This point is reached only when neither cache path returned, or when the table was
            // empty.
            RequestModel model = new RequestModel();
            model.context = context;
            model.url = "http://webapi.app.example/groupgame/GroupGame/GetGameList";
            try {
                model.params = new JSONObject();
                model.params.put("suid", suid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The parser gets the same preferences and DbDao so that a successful reply refreshes
            // the stored list and timestamp that the checks above read.
            RequestUtils.sendRequestFull(model, new TopicGameListParser(this, preferenceUtil, dbDao), listener, errorListener);
        }
    }

    /**
     * Serializes the whole request with fastjson and rebuilds it as an org.json object, so every
     * bean property of TopicStartRequest becomes a body field.
     */
    @Override
    public void startTopic(TopicStartRequest request, DaoResponse.Listener<ChatTopicModel> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel model = new RequestModel();
        model.context = context;
        model.url = "http://webapi.app.example/groupgame/GroupGame/GetTopicContent";
        try {
            model.params = NBSJSONObjectInstrumentation.init(JSON.toJSONString(request));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(model, new TopicStartParser(this), listener, errorListener);
    }

    /**
     * Builds the body by hand so that chatId can be sent as a JSON array rather than as the
     * request's own serialized form.
     */
    @Override
    public void startTopicBatch(TopicBatchStartRequest request, DaoResponse.Listener<List<ChatTopicBatchModel>> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel model = new RequestModel();
        model.context = context;
        model.url = "http://webapi.app.example/groupgame/GroupGame/GetMoreTopicContent";
        try {
            model.params = new JSONObject();
            model.params.put("suid", request.getSuid());
            model.params.put("chatType", request.getChatType());
            model.params.put("chatId", new JSONArray(request.getChatId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(model, new TopicBatchParser(this), listener, errorListener);
    }

    /**
     * The request object is also passed to TopicAnswerParser, which copies its setId into the
     * result.
     */
    @Override
    public void submitTopicAnswer(TopicAnswerRequest request, DaoResponse.Listener<TopicAnswerResult> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel model = new RequestModel();
        model.context = context;
        model.url = "http://webapi.app.example/groupgame/GroupGame/Answer";
        try {
            model.params = NBSJSONObjectInstrumentation.init(JSON.toJSONString(request));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(model, new TopicAnswerParser(this, request), listener, errorListener);
    }

    /**
     * Builds a ChatTopicModel field by field from a JSON string and returns null unless an id came
     * out. Missing keys read as "" through optString. If the input cannot be parsed at all, for
     * example an empty string, the JSONException is printed, no id is set, and the result is null.
     */
    final ChatTopicModel parseTopic(String json) {
        ChatTopicModel topic = new ChatTopicModel();
        {
            try {
                JSONObject data = NBSJSONObjectInstrumentation.init(json);
                topic.setId(data.optString("id"));
                topic.setBtnType(data.optString("btnType"));
                topic.setText(data.optString("text"));
                topic.setUrl(data.optString("url"));
                topic.setLogId(data.optString("logId"));
                String options = data.optString("options");
                // Options are parsed only when the key holds a non-empty value; otherwise the
                // model keeps its default options.
                if (!TextUtils.isEmpty(options)) {
                    topic.setOptions(JSON.parseArray(data.optString("options"), TopicOption.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A present but empty "id" counts the same as a missing topic, and the caller gets null.
        return TextUtils.isEmpty(topic.getId()) ? null : topic;
    }

    /**
     * The listener receives a String that is either the new game id or the server's failure code;
     * see SpyInitParser.
     */
    @Override
    public void initSpy(SpyInitRequest request, DaoResponse.Listener<String> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel model = new RequestModel();
        model.context = context;
        model.url = "http://webapi.app.example/game/spy/getGameId";
        try {
            model.params = NBSJSONObjectInstrumentation.init(JSON.toJSONString(request));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(model, new SpyInitParser(this), listener, errorListener);
    }

    @Override
    public void joinSpy(SpyJoinRequest request, DaoResponse.Listener<String> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel model = new RequestModel();
        model.context = context;
        model.url = "http://webapi.app.example/game/spy/join";
        try {
            model.params = NBSJSONObjectInstrumentation.init(JSON.toJSONString(request));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(model, new SpyJoinParser(this), listener, errorListener);
    }

    @Override
    public void startSpy(SpyStartRequest request, DaoResponse.Listener<String> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel model = new RequestModel();
        model.context = context;
        model.url = "http://webapi.app.example/game/spy/start";
        try {
            model.params = NBSJSONObjectInstrumentation.init(JSON.toJSONString(request));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(model, new SpyStartParser(this), listener, errorListener);
    }

    @Override
    public void uploadSpyDesc(SpyDescUploadRequest request, DaoResponse.Listener<String> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel model = new RequestModel();
        model.context = context;
        model.url = "http://webapi.app.example/game/spy/saveDesc";
        try {
            model.params = NBSJSONObjectInstrumentation.init(JSON.toJSONString(request));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(model, new SpyDescUploadParser(this), listener, errorListener);
    }

    /**
     * Unlike the other spy calls, this one delivers a SpyModel carrying the code and, on success,
     * the description list.
     */
    @Override
    public void getSpyDescList(SpyDescListRequest request, DaoResponse.Listener<SpyModel> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel model = new RequestModel();
        model.context = context;
        model.url = "http://webapi.app.example/game/spy/descList";
        try {
            model.params = NBSJSONObjectInstrumentation.init(JSON.toJSONString(request));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(model, new SpyDescListParser(this), listener, errorListener);
    }

    @Override
    public void startSpyVote(SpyStartVoteRequest request, DaoResponse.Listener<String> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel model = new RequestModel();
        model.context = context;
        model.url = "http://webapi.app.example/game/spy/startVote";
        try {
            model.params = NBSJSONObjectInstrumentation.init(JSON.toJSONString(request));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(model, new SpyStartVoteParser(this), listener, errorListener);
    }

    /**
     * Delivers a parsed SpyVoteResult on success and null otherwise.
     */
    @Override
    public void submitSpyVote(SpyVoteRequest request, DaoResponse.Listener<SpyVoteResult> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel model = new RequestModel();
        model.context = context;
        model.url = "http://webapi.app.example/game/spy/vote";
        try {
            model.params = NBSJSONObjectInstrumentation.init(JSON.toJSONString(request));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(model, new SpyVoteParser(this), listener, errorListener);
    }

    @Override
    public void endSpyVote(SpyEndVoteRequest request, DaoResponse.Listener<String> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel model = new RequestModel();
        model.context = context;
        model.url = "http://webapi.app.example/game/spy/endVote";
        try {
            model.params = NBSJSONObjectInstrumentation.init(JSON.toJSONString(request));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(model, new SpyEndVoteParser(this), listener, errorListener);
    }

    /**
     * Takes the same request type as endSpyVote and targets the endGame endpoint; its parser
     * returns the response code in the same way.
     */
    @Override
    public void forceEndSpyVote(SpyEndVoteRequest request, DaoResponse.Listener<String> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel model = new RequestModel();
        model.context = context;
        model.url = "http://webapi.app.example/game/spy/endGame";
        try {
            model.params = NBSJSONObjectInstrumentation.init(JSON.toJSONString(request));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(model, new SpyForceEndParser(this), listener, errorListener);
    }

    /**
     * Returns the reply's "data" mapped onto ChatTopicModel when the code is "N000000". It returns
     * null for an empty body, for any other code (after logging the server's msg) and for an
     * unparseable body.
     */
    @NBSInstrumented
    static class TopicContentParser implements DaoResponse.OtherListener {
        final ChatBaseDaoImpl impl;

        TopicContentParser(ChatBaseDaoImpl impl){
            this.impl = impl;
        }

        @Override
        public Object parseOther(String json) {
            ChatTopicModel topic = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(json);
                    String code = object.optString("code");
                    if ("N000000".equals(code)) {
                        topic = JSON.parseObject(object.optString("data"), ChatTopicModel.class);
                    } else {
                        LogInfo.log("ChatBaseDaoImpl", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return topic;
        }
    }

    /**
     * Parses the game list reply and refreshes the cache that fetchTopicGames reads: the request
     * timestamp in preferences and the TopicGame table in DbDao.
     */
    @NBSInstrumented
    static class TopicGameListParser implements DaoResponse.OtherListener {
        final ChatBaseDaoImpl impl;
		final PreferenceUtil util;
		final DbDao dao;

        TopicGameListParser(ChatBaseDaoImpl impl,PreferenceUtil util,DbDao dao){
            this.impl = impl;
			this.util = util;
			this.dao = dao;
        }

        @Override
        public Object parseOther(String json) {
			Object object = null;
			if (!TextUtils.isEmpty(json)) {
				LogInfo.log("ChatBaseDaoImpl", "gamelist response  " + json);
				try {
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
					String code = jsonObject.optString("code");
					if ("N000000".equals(code)) {
						// The timestamp is committed before "data" is read. A success reply that
						// then fails to parse still restarts the two-hour window, and in that case
						// the parser returns null.
						util.putLongAndCommit("tiouc_request_time", System.currentTimeMillis());
						TopicGameList topicGameList = new TopicGameList();
						// getJSONObject throws when "data" is missing; the catch below then makes
						// the result null.
						jsonObject = jsonObject.getJSONObject("data");
						List<TopicGame> gameList = JSON.parseArray(jsonObject.optString("gameList"), TopicGame.class);
						// An empty or missing gameList leaves the stored games untouched and the
						// returned object without a list.
						if (Utils.isNotEmpty(gameList)) {
                            ChatBaseEngine.sDebugFlag = true;
							// All existing rows are deleted before the new list is saved, so the
							// table holds exactly the latest non-empty list rather than a merge.
							dao.deleteAll(TopicGame.class);
							dao.saveOrUpdateAll(gameList);
							topicGameList.setGameList(gameList);
						}
						// The time value is stored and set on the result only when non-empty;
						// otherwise the earlier stored value remains.
						String time = jsonObject.optString("time");
						if (!TextUtils.isEmpty(time)) {
							topicGameList.setTime(time);
							util.putStringAndCommit("", time);
						}
						object = topicGameList;
					} else {
						LogInfo.log("ChatBaseDaoImpl", "gamelist response msg " + jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
            return object;
        }
    }

    /**
     * Unlike TopicContentParser, this returns a ChatTopicModel for every parseable body and
     * records the server code on it. Topic fields are filled only when the code is "N000000", so
     * the caller must check getCode. It returns null only for an empty or unparseable body.
     */
    @NBSInstrumented
    static class TopicStartParser implements DaoResponse.OtherListener {
        final ChatBaseDaoImpl impl;

        TopicStartParser(ChatBaseDaoImpl impl){
            this.impl = impl;
        }

        @Override
        public Object parseOther(String json) {

            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(json);
                    ChatTopicModel topicModel = new ChatTopicModel();
                    topicModel.setCode(object.optString("code"));
                    if ("N000000".equals(object.optString("code"))) {
                        // A success reply without a "data" object throws here, and the method
                        // falls through to return null.
                        JSONObject dataJson = object.getJSONObject("data");
                        topicModel.setId(dataJson.optString("id"));
                        topicModel.setBtnType(dataJson.optString("btnType"));
                        topicModel.setText(dataJson.optString("text"));
                        topicModel.setUrl(dataJson.optString("url"));
                        topicModel.setLogId(dataJson.optString("logId"));
                        String options = dataJson.optString("options");
                        if (!TextUtils.isEmpty(options)) {
                            topicModel.setOptions(JSON.parseArray(dataJson.optString("options"), TopicOption.class));
                        }
                    }
                    return topicModel;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Returns the "more" array of the reply's data as ChatTopicBatchModel items on success; any
     * other code, an empty body or a parse failure yields null.
     */
    @NBSInstrumented
    static class TopicBatchParser implements DaoResponse.OtherListener {
        final ChatBaseDaoImpl impl;

        TopicBatchParser(ChatBaseDaoImpl impl){
            this.impl = impl;
        }

        @Override
        public Object parseOther(String json) {

            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(json);
                    if ("N000000".equals(object.optString("code"))) {
                        JSONObject data = object.getJSONObject("data");
                        return JSON.parseArray(data.optString("more"), ChatTopicBatchModel.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Builds a TopicAnswerResult from a success reply and tags it and its follow-up topic with the
     * setId from the request that was sent. Any other code yields null.
     */
    @NBSInstrumented
    static class TopicAnswerParser implements DaoResponse.OtherListener {
        final ChatBaseDaoImpl impl;
		final TopicAnswerRequest request;

        TopicAnswerParser(ChatBaseDaoImpl impl,TopicAnswerRequest request){
            this.impl = impl;
			this.request = request;
        }

        @Override
        public Object parseOther(String json) {

            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(json);
                    if ("N000000".equals(object.optString("code"))) {
                        JSONObject data = object.getJSONObject("data");
                        TopicAnswerResult topicAnswerResult = new TopicAnswerResult();
                        topicAnswerResult.setSetId(request.getSetId());
                        topicAnswerResult.setResult(data.optString("result"));
                        // "setresult" is parsed as a list of TopicResultItem; if the key is
                        // missing, fastjson is given "".
                        topicAnswerResult.setSetresult(JSON.parseArray(data.optString("setresult"), TopicResultItem.class));
                        topicAnswerResult.setCode("N000000");
                        // This parser is the only one here that calls back into the outer
                        // instance. If "topic" is absent, parseTopic receives "", fails to parse,
                        // returns null, and the result carries no topic.
                        ChatTopicModel topic = impl.parseTopic(data.optString("topic"));
                        if (null != topic) {
                            // The follow-up topic is given the same setId as the answer it came
                            // with, so both belong to the request's set.
                            topic.setSetId(request.getSetId());
                            topicAnswerResult.setTopic(topic);
                        }
                        return topicAnswerResult;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Logs the server's msg, then returns the "gameId" from data on success or the raw code on any
     * other outcome. With {"code":"N000000","data":{"gameId":"g1"}} the listener gets "g1". With a
     * code of "E1" it gets "E1", so the caller has to tell an id from a failure code.
     */
    @NBSInstrumented
    static class SpyInitParser implements DaoResponse.OtherListener {
        final ChatBaseDaoImpl impl;

        SpyInitParser(ChatBaseDaoImpl impl){
            this.impl = impl;
        }

        @Override
        public Object parseOther(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject data = NBSJSONObjectInstrumentation.init(json);
                    LogInfo.log("Spy", "init msg " + data.optString("msg"));
                    return "N000000".equals(data.optString("code")) ? data.getJSONObject("data").optString("gameId") : data.optString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Returns the server code as is, with no success check. Join, start, description upload, start
     * vote, end vote and force end all follow this pattern and return null only for an empty or
     * unparseable body.
     */
    @NBSInstrumented
    static class SpyJoinParser implements DaoResponse.OtherListener {
        final ChatBaseDaoImpl impl;

        SpyJoinParser(ChatBaseDaoImpl impl){
            this.impl = impl;
        }

        @Override
        public Object parseOther(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject data = NBSJSONObjectInstrumentation.init(json);
                    LogInfo.log("Spy", "getSpyJoin msg " + data.optString("msg"));
                    return data.optString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    @NBSInstrumented
    static class SpyStartParser implements DaoResponse.OtherListener {
        final ChatBaseDaoImpl impl;

        SpyStartParser(ChatBaseDaoImpl impl){
            this.impl = impl;
        }

        @Override
        public Object parseOther(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject data = NBSJSONObjectInstrumentation.init(json);
                    LogInfo.log("Spy", "getSpyStart msg " + data.optString("msg"));
                    return data.optString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    @NBSInstrumented
    static class SpyDescUploadParser implements DaoResponse.OtherListener {
        final ChatBaseDaoImpl impl;

        SpyDescUploadParser(ChatBaseDaoImpl impl){
            this.impl = impl;
        }

        @Override
        public Object parseOther(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject data = NBSJSONObjectInstrumentation.init(json);
                    LogInfo.log("Spy", "getSpyDescUpload msg " + data.optString("msg"));
                    return data.optString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Always returns a SpyModel for a parseable body, with code copied from the reply. The result
     * list is set only on "N000000", where "data" is read as an array of SpyVoteResultItemModel.
     */
    @NBSInstrumented
    static class SpyDescListParser implements DaoResponse.OtherListener {
        final ChatBaseDaoImpl impl;

        SpyDescListParser(ChatBaseDaoImpl impl){
            this.impl = impl;
        }

        @Override
        public Object parseOther(String json) {
            SpyModel spy = new SpyModel();
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject data = NBSJSONObjectInstrumentation.init(json);
                    LogInfo.log("Spy", "getSpyDescList msg " + data.optString("msg"));
                    spy.code = data.optString("code");
                    if ("N000000".equals(data.optString("code"))) {
                        spy.setResultList(JSON.parseArray(data.optString("data"), SpyVoteResultItemModel.class));
                    }
                    return spy;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    @NBSInstrumented
    static class SpyStartVoteParser implements DaoResponse.OtherListener {
        final ChatBaseDaoImpl impl;

        SpyStartVoteParser(ChatBaseDaoImpl impl){
            this.impl = impl;
        }

        @Override
        public Object parseOther(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject data = NBSJSONObjectInstrumentation.init(json);
                    LogInfo.log("Spy", "getSypStartVote msg " + data.optString("msg"));
                    return data.optString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Maps "data" onto SpyVoteResult only when the code is "N000000". It returns null for any
     * other code, for an empty body and for a parse failure, so the listener cannot see which of
     * these happened.
     */
    @NBSInstrumented
    static class SpyVoteParser implements DaoResponse.OtherListener {
        final ChatBaseDaoImpl impl;

        SpyVoteParser(ChatBaseDaoImpl impl){
            this.impl = impl;
        }

        @Override
        public Object parseOther(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject data = NBSJSONObjectInstrumentation.init(json);
                    LogInfo.log("Spy", "getSpyVote msg " + data.optString("msg"));
                    if ("N000000".equals(data.optString("code"))) {
                        return JSON.parseObject(data.optString("data"), SpyVoteResult.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Returns the raw code of the endVote reply after logging its msg.
     */
    @NBSInstrumented
    static class SpyEndVoteParser implements DaoResponse.OtherListener {
        final ChatBaseDaoImpl impl;

        SpyEndVoteParser(ChatBaseDaoImpl impl){
            this.impl = impl;
        }

        @Override
        public Object parseOther(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject data = NBSJSONObjectInstrumentation.init(json);
                    LogInfo.log("Spy", "getSpyEndVote msg " + data.optString("msg"));
                    return data.optString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Handles the endGame reply in the same way as SpyEndVoteParser and logs under the same
     * message prefix.
     */
    @NBSInstrumented
    static class SpyForceEndParser implements DaoResponse.OtherListener {
        final ChatBaseDaoImpl impl;

        SpyForceEndParser(ChatBaseDaoImpl impl){
            this.impl = impl;
        }

        @Override
        public Object parseOther(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject data = NBSJSONObjectInstrumentation.init(json);
                    LogInfo.log("Spy", "getSpyEndVote msg " + data.optString("msg"));
                    return data.optString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
