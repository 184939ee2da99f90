package com.ixdevex.pengpeng.model.event;

/**
 * Posted when the chat list has summed its unread counts.
 */
public class ChatBadgeEvent {

    public int badge;

    public ChatBadgeEvent(int badge) {
        this.badge = badge;
    }
}
