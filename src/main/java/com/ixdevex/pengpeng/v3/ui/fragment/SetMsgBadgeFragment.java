/*
 * Shows the message-badge settings screen by creating a SetMsgBadgeManager and returning the view
 * of its badgeDC.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.SetMsgBadgeManager;

public class SetMsgBadgeFragment extends BaseFragment {
    SetMsgBadgeManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call to onCreateView replaces the manager with one bound to the new inflater and
        // container.
        manager = new SetMsgBadgeManager(this, inflater, container);
        return manager.badgeDC.getView();
    }
}
