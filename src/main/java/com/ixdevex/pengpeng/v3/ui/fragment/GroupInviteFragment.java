/*
 * Shows the screen held by GroupInviteManager and closes activities on two result codes. Results
 * are not forwarded to the manager.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.GroupInviteManager;

public class GroupInviteFragment extends BaseFragment {

    GroupInviteManager manager;

    public static GroupInviteFragment newInstance() {
        GroupInviteFragment f = new GroupInviteFragment();
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case 2460: {
                // Closes the activity started from here with this requestCode and leaves the host
                // open.
                getActivity().finishActivity(requestCode);
                break;
            }
            case 2461: {
                // Setting 2461 as the host's own result passes the same code back to whichever
                // activity started the host for a result.
                getActivity().setResult(2461);
                getActivity().finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater,
                             final ViewGroup viewGroup, final Bundle bundle) {
        manager = new GroupInviteManager(this, layoutInflater, viewGroup);
        return manager.groupInviteDC.getView();
    }
}
