package com.ixdevex.pengpeng.feed.dc;

/**
 * Messages a feed screen sends its manager beside its own codes.
 */
public class SystemConstants {
    /** Open the chat with a user (a ChatBaseDC.ChatModel). */
    public static final int REQUEST_FRIEND_CHAT = 124;
}
