package com.ixdevex.pengpeng.dao.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.model.chat.ChatTopicModel;
import com.ixdevex.pengpeng.model.v3.TopicAnswerResult;
import com.ixdevex.pengpeng.model.v3.TopicResultItem;
import com.ixdevex.pengpeng.model.v3.request.TopicAnswerRequest;
import com.ixdevex.pplib.dao.DaoResponse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class ChatBaseDaoImpl$5 implements DaoResponse.OtherListener {
    final ChatBaseDaoImpl impl;
	final TopicAnswerRequest request;

    ChatBaseDaoImpl$5(ChatBaseDaoImpl impl,TopicAnswerRequest request){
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
                    topicAnswerResult.setSetresult(JSON.parseArray(data.optString("setresult"), TopicResultItem.class));
                    topicAnswerResult.setCode("N000000");
                    ChatTopicModel topic = impl.parseTopic(data.optString("topic"));
                    if (null != topic) {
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
