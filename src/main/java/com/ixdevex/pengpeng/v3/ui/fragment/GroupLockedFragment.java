/*
 * Shows the screen held by GroupLockedManager and reacts to two result codes from activities it
 * started, without passing results to the manager.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.GroupLockedManager;

public class GroupLockedFragment extends BaseFragment {

    GroupLockedManager manager;

    public static GroupLockedFragment newInstance() {
        return new GroupLockedFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // Result 2460 closes only the child activity started with this requestCode and keeps
            // the host open.
            case 2460:
                getActivity().finishActivity(requestCode);
                break;
            case 2461:
                // Result 2461 closes the host activity without setting a result on it, unlike the
                // invite screen, which passes 2461 back to its caller.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new GroupLockedManager(this, inflater, container);
        return manager.lockedDC.getView();
    }
}
