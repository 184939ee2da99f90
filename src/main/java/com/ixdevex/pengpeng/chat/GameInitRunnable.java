/*
 * Prepares ChatManager for a game with the current chat partner. It marks the user as coming from
 * chat, clears their tags and attaches a new game model keyed by that user's uid.
 */
package com.ixdevex.pengpeng.chat;

import com.ixdevex.pengpeng.chat.ChatUserInfo.FROM;
import com.ixdevex.pengpeng.model.chat.ChatImGameModel;

import java.util.ArrayList;

class GameInitRunnable implements Runnable {

    final ChatManager manager;

    GameInitRunnable(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.userInfo.setFrom(FROM.CHAT);
        manager.userInfo.setTags((ArrayList) null);
        manager.gameModel = new ChatImGameModel();
        manager.gameModel.setFuid(manager.userInfo.getUid());
    }
}
