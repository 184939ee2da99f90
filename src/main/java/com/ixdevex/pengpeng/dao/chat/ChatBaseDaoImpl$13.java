package com.ixdevex.pengpeng.dao.chat;

import android.text.TextUtils;

import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.dao.DaoResponse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class ChatBaseDaoImpl$13 implements DaoResponse.OtherListener {
    final ChatBaseDaoImpl impl;

    ChatBaseDaoImpl$13(ChatBaseDaoImpl impl){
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
