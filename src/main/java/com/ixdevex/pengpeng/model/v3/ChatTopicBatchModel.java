/*
 * Adds a chatId and a name field to ChatTopicModel.
 */
package com.ixdevex.pengpeng.model.v3;

import com.ixdevex.pengpeng.model.chat.ChatTopicModel;

public class ChatTopicBatchModel extends ChatTopicModel {
    public String chatId;
    public String name;

    /**
     * Passes the value to the parent's setgameName rather than storing it in the name field
     * declared here.
     */
    public void setName(String name) {
        setgameName(name);
    }
}
