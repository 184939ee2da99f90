/*
 * Hosts the group members screen: onCreateView builds a GroupMembersManager from this fragment,
 * the inflater and the container, and returns the view held by its membersDC. onActivityResult
 * looks only at the result code, either closing the child activity started under that request code
 * or passing the code up and finishing the host activity.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.GroupMembersManager;

public class GroupMembersFragment extends BaseFragment {
    GroupMembersManager membersManager;


    public static GroupMembersFragment newInstance() {
        final GroupMembersFragment fragment = new GroupMembersFragment();
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode alone; requestCode is used only as the key for finishActivity,
        // and any other result code falls through to default and does nothing.
        switch (resultCode) {
            case 2460:
                getActivity().finishActivity(requestCode);
                break;
            case 2461:
                // The host activity gets the same 2461 code as its own result before it finishes,
                // so whoever started the host sees it unchanged.
                getActivity().setResult(2461);
                getActivity().finish();
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        membersManager = new GroupMembersManager(this, inflater, container);
        return membersManager.membersDC.getView();
    }

}
