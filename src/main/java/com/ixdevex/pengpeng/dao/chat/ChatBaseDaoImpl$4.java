package com.ixdevex.pengpeng.dao.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.model.v3.ChatTopicBatchModel;
import com.ixdevex.pplib.dao.DaoResponse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class ChatBaseDaoImpl$4 implements DaoResponse.OtherListener {
    final ChatBaseDaoImpl impl;

    ChatBaseDaoImpl$4(ChatBaseDaoImpl impl){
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
