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
import com.ixdevex.pengpeng.model.v3.TopicAnswerResult;
import com.ixdevex.pengpeng.model.v3.TopicGame;
import com.ixdevex.pengpeng.model.v3.TopicGameList;
import com.ixdevex.pengpeng.model.v3.TopicOption;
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

    public ChatBaseDaoImpl(Context context) {
        this.context = context;
        preferenceUtil = new PreferenceUtil(context, "pengpengpre");
    }

    @Override
    public void fetchTopic(String suid, String chatId, String chatType, DaoResponse.Listener<ChatTopicModel> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel model = new RequestModel();
        model.context = context;
        model.url = "http://webapi.app.example/game/GroupTopic/GetTopicContent";
        model.method = 1;
        model.params = new JSONObject();
        try {
            model.params.put("suid", suid);
            model.params.put("chatId", chatId);
            model.params.put("chatType", chatType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(model, new ChatBaseDaoImpl$1(this), listener, errorListener);
    }

    @Override
    public void fetchTopicGames(boolean needCache, String suid,
                                DaoResponse.Listener<TopicGameList> listener,
                                DaoResponse.ErrorListener errorListener) {
        DbDao dbDao = UserConfigs.getUserDao();
        PreferenceUtil preferenceUtil = new PreferenceUtil(context, "pengpengpre");
        if (null != listener) {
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
            RequestModel model = new RequestModel();
            model.context = context;
            model.url = "http://webapi.app.example/groupgame/GroupGame/GetGameList";
            try {
                model.params = new JSONObject();
                model.params.put("suid", suid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestUtils.sendRequestFull(model, new ChatBaseDaoImpl$2(this, preferenceUtil, dbDao), listener, errorListener);
        }
    }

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
        RequestUtils.sendRequestFull(model, new ChatBaseDaoImpl$3(this), listener, errorListener);
    }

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
        RequestUtils.sendRequestFull(model, new ChatBaseDaoImpl$4(this), listener, errorListener);
    }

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
        RequestUtils.sendRequestFull(model, new ChatBaseDaoImpl$5(this, request), listener, errorListener);
    }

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
                if (!TextUtils.isEmpty(options)) {
                    topic.setOptions(JSON.parseArray(data.optString("options"), TopicOption.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(topic.getId()) ? null : topic;
    }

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
        RequestUtils.sendRequestFull(model, new ChatBaseDaoImpl$6(this), listener, errorListener);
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
        RequestUtils.sendRequestFull(model, new ChatBaseDaoImpl$7(this), listener, errorListener);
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
        RequestUtils.sendRequestFull(model, new ChatBaseDaoImpl$8(this), listener, errorListener);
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
        RequestUtils.sendRequestFull(model, new ChatBaseDaoImpl$9(this), listener, errorListener);
    }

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
        RequestUtils.sendRequestFull(model, new ChatBaseDaoImpl$10(this), listener, errorListener);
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
        RequestUtils.sendRequestFull(model, new ChatBaseDaoImpl$11(this), listener, errorListener);
    }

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
        RequestUtils.sendRequestFull(model, new ChatBaseDaoImpl$12(this), listener, errorListener);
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
        RequestUtils.sendRequestFull(model, new ChatBaseDaoImpl$13(this), listener, errorListener);
    }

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
        RequestUtils.sendRequestFull(model, new ChatBaseDaoImpl$14(this), listener, errorListener);
    }
}
