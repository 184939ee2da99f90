/*
 * Builds a GroupAnnouncementManager when the view is created and returns the view of its
 * announcementDC controller. Each time the view is recreated, a new manager replaces the old one.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.GroupAnnouncementManager;

public class GroupAnnouncementFragment extends BaseFragment {

    GroupAnnouncementManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new GroupAnnouncementManager(this, inflater, container);
        return manager.announcementDC.getView();
    }
}
