/*
 * Builds the add-friends screen by creating its FriAddFriendsDC; it handles no messages or clicks
 * itself, leaving those to BaseManager and the controller.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.FriAddFriendsDC;

public class FriAddfriendsManager extends BaseManager {

    public FriAddFriendsDC dataController;
    public FriAddfriendsManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        dataController = new FriAddFriendsDC(this,inflater,container);

    }
}
