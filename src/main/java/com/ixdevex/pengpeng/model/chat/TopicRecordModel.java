/*
 * Holder pairing chatId, marked as the xUtils primary key, with a times value kept as a String;
 * its accessors just read and write the two public fields.
 */
package com.ixdevex.pengpeng.model.chat;

import org.xutils.db.annotation.Id;

public class TopicRecordModel {
    @Id
    public String chatId;
    public String times;

    public String getTimes() {
        return this.times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getChatId() {
        return this.chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
