package com.ixdevex.pengpeng.chat;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.v3.manager.ChatBaseManager;

public class ChatManager extends ChatBaseManager {
    public ChatManager(BaseActivity activity) {
        super(activity);
    }
}
