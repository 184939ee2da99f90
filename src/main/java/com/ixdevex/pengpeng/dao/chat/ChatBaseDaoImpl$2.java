package com.ixdevex.pengpeng.dao.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.model.v3.TopicGame;
import com.ixdevex.pengpeng.model.v3.TopicGameList;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.engine.ChatBaseEngine;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class ChatBaseDaoImpl$2 implements DaoResponse.OtherListener {
    final ChatBaseDaoImpl impl;
	final PreferenceUtil util;
	final DbDao dao;

    ChatBaseDaoImpl$2(ChatBaseDaoImpl impl,PreferenceUtil util,DbDao dao){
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
					util.putLongAndCommit("tiouc_request_time", System.currentTimeMillis());
					TopicGameList topicGameList = new TopicGameList();
					jsonObject = jsonObject.getJSONObject("data");
					List<TopicGame> gameList = JSON.parseArray(jsonObject.optString("gameList"), TopicGame.class);
					if (Utils.isNotEmpty(gameList)) {
                        ChatBaseEngine.sDebugFlag = true;
						dao.deleteAll(TopicGame.class);
						dao.saveOrUpdateAll(gameList);
						topicGameList.setGameList(gameList);
					}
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
