/*
 * Friend search screen whose view comes from a SearchFriendsManager built in onCreateView.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.SearchFriendsManager;

public class SearchFriendsFragment extends BaseFragment {

    SearchFriendsManager searchFriendsManager;

    /**
     * Stays 2 when the no-argument constructor is used, and only the second constructor changes
     * it. The value is not stored in the arguments or the saved state, so a fragment the system
     * recreates through the no-argument constructor starts at 2 again.
     */
    private int searchType = 2;

    public SearchFriendsFragment() {
    }

    public SearchFriendsFragment(int searchType) {
        this.searchType = searchType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        searchFriendsManager = new SearchFriendsManager(this, inflater, container);
        return searchFriendsManager.searchFriendsDC.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
