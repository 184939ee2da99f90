package com.ixdevex.pengpeng.dao.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.model.v3.SpyModel;
import com.ixdevex.pengpeng.model.v3.SpyVoteResultItemModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.dao.DaoResponse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class ChatBaseDaoImpl$10 implements DaoResponse.OtherListener {
    final ChatBaseDaoImpl impl;

    ChatBaseDaoImpl$10(ChatBaseDaoImpl impl){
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
