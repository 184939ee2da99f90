/*
 * Switches the screen between a chat-list tab (200) and a friends tab (300), both hosted in one
 * container through the hosting fragment's FragmentManager. Each fragment is created and added on
 * first use and afterwards only hidden or shown, so it keeps its state between switches. Tabs
 * change through switchTab, called directly, by selectDefaultTab or by messages 200 and 300. The
 * refresh and sort methods do nothing until the matching fragment exists.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.ChatFriendDC;
import com.ixdevex.pengpeng.v3.ui.fragment.ChatlistFragment;
import com.ixdevex.pengpeng.v3.ui.fragment.FriendsFragment;

public class ChatFriendManager extends BaseManager {

    public ChatFriendDC chatFriendDc;

    private FragmentManager fragmentManager;

    public ChatlistFragment chatlistFragment;
    public FriendsFragment friendsFragment;

    public ChatFriendManager(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        chatFriendDc = new ChatFriendDC(this, inflater, container);
        fragmentManager = fragment.getFragmentManager();
    }

    public void selectDefaultTab(){
        // The chat list is the default only where ChatlistDao reports support; otherwise the
        // friends tab opens.
        if(ChatlistDao.isSupported(context)){
            switchTab(200);
        }else{
            switchTab(300);
        }
    }

    public void switchTab(int tabIndex) {
        // Both fragments are hidden first so only the chosen one is visible; any other tabIndex
        // just hides both.
        FragmentTransaction t = fragmentManager.beginTransaction();
        if (chatlistFragment != null) {
            t.hide(chatlistFragment);
        }
        if (friendsFragment != null) {
            t.hide(friendsFragment);
        }
        switch (tabIndex) {
            case 300:
                if (friendsFragment == null) {
                    friendsFragment = new FriendsFragment(2);
                    t.add(2131362255, friendsFragment);
                } else {
                    t.show(friendsFragment);
                }
                // The friends list is refreshed on every switch to it, including the first, and
                // setBtnsColor gets false for friends and true for the chat list.
                friendsFragment.refresh();
                chatFriendDc.setBtnsColor(false);
                break;
            case 200:
                if (chatlistFragment == null) {
                    chatlistFragment = new ChatlistFragment();
                    t.add(2131362255, chatlistFragment);
                } else {
                    t.show(chatlistFragment);
                }
                chatFriendDc.setBtnsColor(true);
                break;

        }
        t.commit();
    }

    public void refreshFriends() {
        if (friendsFragment != null) {
            friendsFragment.refresh();
        }
    }

    public void refreshChatlist(){
        // Also skipped while the chat list fragment has no DC yet.
        if (chatlistFragment != null && chatlistFragment.getChatlistDC()!=null) {
            chatlistFragment.getChatlistDC().refreshList();
        }
    }

    public void sortChatlist(){
        if (chatlistFragment != null && chatlistFragment.getChatlistDC()!=null) {
            chatlistFragment.getChatlistDC().sortList();
        }

    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                switchTab(200);
                break;
            case 300:
                switchTab(300);
                break;
        }
    }


}
