/*
 * Asks the friends screen's manager for more users when the list reaches its end, sending at most
 * one request per second.
 */
package com.ixdevex.pengpeng.v3.dc;

import com.ixdevex.pengpeng.widget.xlistview.XListView;

class ProfileFriendsLoadListener implements XListView.AutoXListViewListener {

    final ProfileFriendsDC dc;

    ProfileFriendsLoadListener(ProfileFriendsDC dc) {
        this.dc = dc;
    }

    @Override
    public void onAutoRefresh() {

    }

    @Override
    public void onAutoLoadMore() {
        long cur = System.currentTimeMillis();
        // Calls less than 1000 ms after the last request sent are dropped. With requests at 0, 600
        // and 1200 ms, only the ones at 0 and 1200 ms are sent.
        if (cur - dc.lastLoadTime > 1000) {
            dc.lastLoadTime = cur;
            dc.manager.sendMessage(dc.manager.obtainMessage(10002));
        }
    }
}
