package com.ixdevex.pengpeng.dao.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.model.chat.ChatTopicModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.dao.DaoResponse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class ChatBaseDaoImpl$1 implements DaoResponse.OtherListener {
    final ChatBaseDaoImpl impl;

    ChatBaseDaoImpl$1(ChatBaseDaoImpl impl){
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
