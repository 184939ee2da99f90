/*
 * Carries a topic answer reply: string code, msgId, logId and result, a list of TopicResultItem
 * entries, and a ChatTopicModel. The inherited setId, type and gameName come from TopicPartInfo.
 * compeleteTopic copies the current gameName and type onto the topic. Call it only after both the
 * topic and those fields are filled, because it copies whatever values they hold at that moment.
 */
package com.ixdevex.pengpeng.model.v3;

import com.ixdevex.pengpeng.model.chat.ChatTopicModel;

import java.util.List;

public class TopicAnswerResult extends TopicPartInfo {

    public String code;
    public String msgId;
    public String logId;
    public String result;
    public List<TopicResultItem> setresult;
    public ChatTopicModel topic;

    public void compeleteTopic() {
        // When there is no topic, the call does nothing and raises no exception.
        if (topic != null) {
            topic.setgameName(gameName);
            topic.setType(type);
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<TopicResultItem> getSetresult() {
        return setresult;
    }

    public void setSetresult(List<TopicResultItem> setresult) {
        this.setresult = setresult;
    }

    public ChatTopicModel getTopic() {
        return topic;
    }

    public void setTopic(ChatTopicModel topic) {
        this.topic = topic;
    }

    @Override
    public void setSetId(String setId) {
        this.setId = setId;
    }

    @Override
    public String getSetId() {
        return setId;
    }

}
