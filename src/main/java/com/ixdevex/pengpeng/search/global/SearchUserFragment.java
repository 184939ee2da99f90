package com.ixdevex.pengpeng.search.global;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;

/**
 * The user search result page. Its view is the manager's SearchUserDC; the first search runs once
 * the view is attached, and a search with the saved filters runs again when the filter screen
 * changed them.
 */
public class SearchUserFragment extends Fragment {

    SearchUserManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new SearchUserManager((BaseActivity) getActivity());
        View view = manager.getSearchDC();
        view.post(new SearchUserFragmentInitTask(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SearchUserManager.filterChanged) {
            SearchUserManager.filterChanged = false;
            getView().post(new SearchUserFragmentRefreshTask(this));
        }
    }
}
