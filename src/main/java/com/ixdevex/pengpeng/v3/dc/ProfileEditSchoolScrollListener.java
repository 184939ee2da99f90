/*
 * Hides the school screen's soft keyboard whenever the list's scroll state changes, so the
 * keyboard goes away as soon as the user starts scrolling.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.widget.AbsListView;

class ProfileEditSchoolScrollListener implements AbsListView.OnScrollListener {

    final ProfileEditSchoolDC dc;

    ProfileEditSchoolScrollListener(ProfileEditSchoolDC dc) {
        this.dc = dc;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This runs on every state change, including when scrolling stops, and calling it when the
        // keyboard is already hidden is harmless.
        dc.hideInput();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
