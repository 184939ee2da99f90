/*
 * Describes one topic answer. It adds name, chatId, suid, chatType, logId, topicId, optionId,
 * msgId, text and url to the setId, type and gameName from TopicPartInfo. When written with
 * fastjson it leaves out text and the inherited gameName, so those two exist only on the object.
 * All fields are public and default to null until set.
 */
package com.ixdevex.pengpeng.model.v3.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixdevex.pengpeng.model.v3.TopicPartInfo;

public class TopicAnswerRequest extends TopicPartInfo {

    public String name;

    public String chatId;

    public String suid;

    public String chatType;

    public String logId;

    public String topicId;

    public String optionId;

    public String msgId;

    /**
     * Skipped by fastjson when writing JSON, unlike url and the other string fields, but it can
     * still be read and set through its accessors.
     */
    @JSONField(serialize = false)
    public String text;

    public String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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
