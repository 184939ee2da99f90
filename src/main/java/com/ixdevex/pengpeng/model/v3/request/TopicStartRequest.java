/*
 * Holds suid, chatId and chatType plus the TopicPartInfo fields. The four-argument constructor
 * fills the inherited part by copying setId, gameName and type from an existing TopicPartInfo.
 */
package com.ixdevex.pengpeng.model.v3.request;

import com.ixdevex.pengpeng.model.v3.TopicPartInfo;

public class TopicStartRequest extends TopicPartInfo {

    public String suid;

    public String chatId;

    public String chatType;

    public TopicStartRequest() {

    }

    /**
     * videoTopic must not be null, because its getters are called. Its three values are copied
     * once here, so later changes to videoTopic do not reach this request.
     */
    public TopicStartRequest(String suid, String chatId, String chatType, TopicPartInfo videoTopic) {
        this.suid = suid;
        this.chatId = chatId;
        this.chatType = chatType;
        this.setId = videoTopic.getSetId();
        // Copied like the others, but since the base marks gameName serialize=false, it will not
        // appear in this request's JSON.
        this.gameName = videoTopic.getGameName();
        this.type = videoTopic.getType();
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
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
