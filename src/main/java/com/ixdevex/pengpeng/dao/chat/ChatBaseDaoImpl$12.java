package com.ixdevex.pengpeng.dao.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.model.v3.SpyVoteResult;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.dao.DaoResponse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class ChatBaseDaoImpl$12 implements DaoResponse.OtherListener {
    final ChatBaseDaoImpl impl;

    ChatBaseDaoImpl$12(ChatBaseDaoImpl impl){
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
