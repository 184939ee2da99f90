/*
 * Shows the group-key settings screen by creating a SetGroupKeyManager and returning the view of
 * its setGroupKeyDC.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.SetGroupKeyManager;

public class SetGroupKeyFragment extends BaseFragment {
    SetGroupKeyManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The manager is built anew with each view creation, using this fragment, the inflater and
        // the container.
        manager = new SetGroupKeyManager(this, inflater, container);
        return manager.setGroupKeyDC.getView();
    }
}
