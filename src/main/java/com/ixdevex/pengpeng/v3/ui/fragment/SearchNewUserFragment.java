/*
 * Shows the new-user search list through a SearchNewUserManager. onCreateView creates the manager
 * from the inflater and container and returns its new-user component's view, and onActivityCreated
 * then configures that component's refresh layout.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.SearchNewUserManager;

public class SearchNewUserFragment extends BaseFragment {

    SearchNewUserManager manager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already assigned the manager by this point, because it runs earlier in
        // the fragment lifecycle.
        manager.getNewUserDc().setRefreshLayout(10001);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        manager = new SearchNewUserManager(this, inflater, container);
        return manager.getNewUserDc().getView();
    }
}
