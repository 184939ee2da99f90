package com.ixdevex.pengpeng.dao.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.model.chat.ChatTopicModel;
import com.ixdevex.pengpeng.model.v3.TopicOption;
import com.ixdevex.pplib.dao.DaoResponse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class ChatBaseDaoImpl$3 implements DaoResponse.OtherListener {
    final ChatBaseDaoImpl impl;

    ChatBaseDaoImpl$3(ChatBaseDaoImpl impl){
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
