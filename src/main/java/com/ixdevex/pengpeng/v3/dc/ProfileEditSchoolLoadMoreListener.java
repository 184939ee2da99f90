/*
 * Asks for the next page of schools when the list scrolls near its end, by sending a message with
 * the current keyword and the page number that ProfileEditSchoolDC tracks.
 */
package com.ixdevex.pengpeng.v3.dc;

import com.ixdevex.pengpeng.widget.xlistview.XListView;

class ProfileEditSchoolLoadMoreListener implements XListView.AutoXListViewListener {

    final ProfileEditSchoolDC dc;

    ProfileEditSchoolLoadMoreListener(ProfileEditSchoolDC dc) {
        this.dc = dc;
    }

    @Override
    public void onAutoRefresh() {

    }

    @Override
    public void onAutoLoadMore() {
        // This does not change page; onSchoolsLoaded moves it forward when the results arrive.
        dc.sendMessage(1016, dc.keyword, dc.page);
    }
}
