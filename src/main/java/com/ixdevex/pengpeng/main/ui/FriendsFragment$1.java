/*
 * Runnable that toggles the friends view's empty state: the empty view shows when the shared
 * FriendsEngine.friendList is null or has no entries, and hides otherwise.
 */
package com.ixdevex.pengpeng.main.ui;

import com.ixdevex.pengpeng.friends.FriendsEngine;

class FriendsFragment$1 implements Runnable {
    final FriendsFragment outerFragment;

    FriendsFragment$1(FriendsFragment fragment) {
        this.outerFragment = fragment;
    }

    public void run() {
        if ((FriendsEngine.friendList == null) || (FriendsEngine.friendList.size() == 0)) {
            this.outerFragment.friendsView.showEmptyView(true);
            return;
        }
        this.outerFragment.friendsView.showEmptyView(false);
    }
}
