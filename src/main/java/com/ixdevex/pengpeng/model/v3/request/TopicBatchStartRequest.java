/*
 * Same shape as TopicStartRequest except that chatId is a list of strings rather than one string.
 * setId, type and gameName come from TopicPartInfo, and only the default no-arg constructor
 * exists.
 */
package com.ixdevex.pengpeng.model.v3.request;

import com.ixdevex.pengpeng.model.v3.TopicPartInfo;

import java.util.List;

public class TopicBatchStartRequest extends TopicPartInfo {

    public String suid;

    public List<String> chatId;

    public String chatType;

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public List<String> getChatId() {
        return chatId;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setChatId(List<String> chatId) {
        this.chatId = chatId;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }
}
