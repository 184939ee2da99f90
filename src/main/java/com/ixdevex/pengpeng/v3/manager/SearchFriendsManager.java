/*
 * Creates the search-friends view and a FriendsEngine, starts loading friends as soon as it is
 * built, and hands any list delivered as message 10003 to the view.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.SearchFriendsDC;
import com.ixdevex.pengpeng.v3.engine.FriendsEngine;

import java.util.List;

public class SearchFriendsManager extends BaseManager {

    FriendsEngine friendsEngine;

    public SearchFriendsDC searchFriendsDC;

    public SearchFriendsManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        searchFriendsDC = new SearchFriendsDC(this, inflater, parent);
        friendsEngine = new FriendsEngine(this);

        // Loading starts in the constructor, so the view must already exist before results arrive;
        // that is why it is created first.
        friendsEngine.loadFriends();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 10003:
                List datas = (List) msg.obj;
                searchFriendsDC.setFriendsDatas(datas);
                break;
        }
    }
}
