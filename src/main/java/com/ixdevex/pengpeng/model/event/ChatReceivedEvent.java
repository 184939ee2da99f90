package com.ixdevex.pengpeng.model.event;

import com.ixdevex.pengpeng.model.chat.ChatModel;

/**
 * Posted when a chat message arrives or the stored chats change, so that the chat lists reload.
 * The message is null when only the stored chats changed.
 */
public class ChatReceivedEvent {
    public ChatModel chatModel;

    public ChatReceivedEvent() {
    }

    public ChatReceivedEvent(ChatModel chatModel) {
        this.chatModel = chatModel;
    }
}
