/*
 * Specializes the chat-list manager for the say-hi list. It swaps in a ChatSayHiDC as the view
 * controller and reloads through the engine with true as the second query flag. It also handles
 * two extra messages that delete, or mark read, every chat now listed and then reload.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.v3.dc.ChatSayHiDC;
import com.ixdevex.pengpeng.v3.engine.ChatlistEngine;

import java.util.ArrayList;
import java.util.List;

public class ChatSayHiManager extends ChatlistManager {

    public ChatSayHiManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
    }

    @Override
    public void initViews(LayoutInflater inflater, ViewGroup container) {
        // This runs from the ChatlistManager constructor, and chatList already exists because that
        // class's field initializers run before its constructor body. It does not call super, so
        // the placeholder's net-error flag is not set here.
        dataController = new ChatSayHiDC(this, inflater, container);
        dataController.setData(chatList);
        engine = new ChatlistEngine(this);
    }

    public void deleteSayHiUsers() {
        // Collects the fuid of every row currently in chatList; the engine removes those chats and
        // initData then queries the list again.
        List<String> l = new ArrayList<>();
        for (ChatListModel lm : chatList)
            l.add(lm.getFuid());
        engine.removeChats(l);
        initData();
    }

    public void markSayHiUsersRead() {
        List<String> l = new ArrayList<>();
        for (ChatListModel lm : chatList)
            l.add(lm.getFuid());

        engine.markChatsRead(l);
        initData();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                deleteSayHiUsers();
                break;
            case 10002:
                markSayHiUsersRead();
                break;
            default:
                super.handleMessage(msg);
        }
    }

    @Override
    public void initData() {
        // Loading shows whenever the list is empty, whereas the parent shows it only on its first
        // initData call.
        if (chatList.size() == 0) {
            showLoading();
        }
        engine.queryChatList(chatList, true);
    }
}
