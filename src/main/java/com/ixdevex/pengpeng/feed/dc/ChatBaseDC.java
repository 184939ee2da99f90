package com.ixdevex.pengpeng.feed.dc;

import com.ixdevex.pengpeng.model.feed.FeedInfoModel;

/**
 * What a feed screen hands its manager to open a chat (SystemConstants.REQUEST_FRIEND_CHAT).
 */
public class ChatBaseDC {

    /** The user to chat with, the name and address of the game the chat comes from, its feed, and the user's VIP mark. */
    public static class ChatModel {
        public final String uid;
        public final String name;
        public final String url;
        public final FeedInfoModel feed;
        public final boolean vip;

        public ChatModel(String uid, String name, String url, FeedInfoModel feed, boolean vip) {
            this.uid = uid;
            this.name = name;
            this.url = url;
            this.feed = feed;
            this.vip = vip;
        }
    }
}
