/*
 * Builds the conversation list from fragment_chatlist and turns user actions into manager
 * messages, so it never opens a chat or deletes a row itself. The chatList set by setData is the
 * same object the adapter draws from. sortList and updateEmptyState work on that list in place and
 * redraw it. refreshList hands reloading to manager.initData, which is expected to call setData
 * again.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.OnFastItemClickListener;
import com.ixdevex.pengpeng.v3.base.OnLongItemClickListener;
import com.ixdevex.pengpeng.v3.dc.adapter.ChatlistAdapter;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.TextMenuDialog;

import java.util.Collections;
import java.util.List;

/**
 * The conversation list: one row per chat, opened by a click (message 11, position in arg1) and
 * deleted from a long press menu (message 13, the row in obj). The plain list has no title view;
 * ChatSayHiDC adds one.
 */
public class ChatlistDC extends BaseDC implements AdapterView.OnItemLongClickListener {

    protected ListView listView;
    protected View emptyView;
    protected PPTitle titleView;
    protected OnFastItemClickListener itemClickListener;
    protected ChatlistAdapter adapter;
    /**
     * The same list object is given to the adapter, so sorting or changing it here changes the
     * rows once notifyDataSetChanged runs.
     */
    protected List<ChatListModel> chatList;

    public ChatlistDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        initView(inflater);
    }

    public void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_chatlist, null);
        listView = (ListView) view.findViewById(R.id.chatlist_listview);
        emptyView = view.findViewById(R.id.chatlist_empty);
        // Row taps go through dispatchItemClick, which a subclass can override to change what a
        // tap sends.
        itemClickListener = new OnFastItemClickListener() {
            @Override
            public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
                dispatchItemClick(parent, view, position, id);
            }
        };
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(this);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }

    public void dispatchItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position goes in both arg1 and arg2; a tap on the third row sends obtainMessage(11,
        // 2, 2).
        manager.sendMessage(manager.obtainMessage(11, position, position));
    }

    public void setData(List<ChatListModel> list) {
        chatList = list;
        // A new adapter is built on every call; this DC is passed to it alongside the list.
        adapter = new ChatlistAdapter(manager.context, list, this);
        listView.setAdapter(adapter);
    }

    public boolean hasTitleView() {
        return titleView != null;
    }

    /**
     * Redraws the rows and shows the empty view when there are none.
     */
    public void updateEmptyState() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (emptyView != null) {
            // A null list counts as empty, so the empty view shows before any data arrives.
            emptyView.setVisibility(chatList == null || chatList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Queries the list again.
     */
    public void refreshList() {
        manager.initData();
    }

    /**
     * Puts the rows back in the order ChatListModel defines and redraws them.
     */
    public void sortList() {
        if (chatList != null) {
            // The lock is the list object itself, so only code that synchronizes on this same list
            // is kept out while it sorts.
            synchronized (chatList) {
                Collections.sort(chatList);
            }
        }
        updateEmptyState();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // With no data yet, or a position at or past the list's size, false is returned and the
        // press is left unhandled.
        if (chatList == null || position >= chatList.size()) {
            return false;
        }
        final ChatListModel row = chatList.get(position);
        // The network-error row cannot be deleted.
        if (row.isNetErr()) {
            return false;
        }
        String[] menus = {manager.context.getString(R.string.delete_msg), manager.context.getString(R.string.dialog_cancel)};
        manager.showLongDialog(menus, new OnLongItemClickListener() {
            @Override
            public void onItemLongClick(int menu, TextMenuDialog dialog) {
                // Menu index 0 is the delete entry in menus; cancel (index 1) only closes the
                // dialog.
                if (menu == 0) {
                    manager.sendMessage(manager.obtainMessage(13, row));
                }
                dialog.dismiss();
            }
        });
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /**
     * The avatar opens that user's profile; the message icon opens the row like a click on it.
     */
    @Override
    public void onClicked(View v) {
        // The avatar tag is checked first, so a view that carries it opens the profile even if it
        // also has a plain tag.
        Object avatarRow = v.getTag(R.id.chatlist_avatar);
        if (avatarRow instanceof ChatListModel) {
            JumpUtils.jumpToProfileByUserId(manager.context, ((ChatListModel) avatarRow).getFuid());
        } else if (v.getTag() instanceof ChatListModel && chatList != null) {
            // indexOf depends on ChatListModel equality; -1 means the row is no longer listed, and
            // then nothing is sent.
            int position = chatList.indexOf(v.getTag());
            if (position >= 0) {
                manager.sendMessage(manager.obtainMessage(11, position, position));
            }
        }
    }
}
