/*
 * Pairs the background now in use with the list of available background items as two independent
 * references; setting one never changes the other, and the list is stored and returned as given,
 * not copied.
 */
package com.ixdevex.pengpeng.model.mall;

import java.util.List;

public class ChatGroundModel {
    private CurrentChatBackground currentChatBackground;//已使用的聊天室背景
    private List<ChatDecorateModel> chatDecorateModelsList;//聊天室set

    public CurrentChatBackground getCurrentChatBackground() {
        return currentChatBackground;
    }

    public void setCurrentChatBackground(CurrentChatBackground currentChatBackground) {
        this.currentChatBackground = currentChatBackground;
    }


    public List<ChatDecorateModel> getChatDecorateModelsList() {
        return chatDecorateModelsList;
    }

    public void setChatDecorateModelsList(List<ChatDecorateModel> chatDecorateModelsList) {
        this.chatDecorateModelsList = chatDecorateModelsList;
    }
}
