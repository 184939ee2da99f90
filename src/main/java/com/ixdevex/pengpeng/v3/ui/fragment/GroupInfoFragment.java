/*
 * Shows the screen held by GroupInfoManager, reloads its data on every resume, and feeds it events
 * and activity results. GroupInfoModel events update the manager's info, and every IM pack goes to
 * the manager. Results reach the manager before this fragment checks two result codes that close
 * activities.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.GroupInfoManager;
import com.ixdevex.ppim.im.ImMsgPack;

public class GroupInfoFragment extends BaseFragment {

    GroupInfoManager manager;

    public static GroupInfoFragment newInstance() {
        GroupInfoFragment f = new GroupInfoFragment();
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The manager sees the result first, so it handles the result even when the code below
        // finishes the host activity.
        manager.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case 2460:
                // finishActivity closes the activity this fragment started with the same
                // requestCode, whereas 2461 closes the host activity itself.
                getActivity().finishActivity(requestCode);
                break;

            case 2461:
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater,
                             final ViewGroup viewGroup, final Bundle bundle) {
        manager = new GroupInfoManager(this, layoutInflater, viewGroup);

        // This registration is paired with the unregistration in onDestroy.
        EventUtils.register(this);

        return manager.groupInfoDc.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    public void onEvent(GroupInfoModel model) {
        if (model != null) {
            manager.updateCommandInfo(model);
        }
    }

    public void onEventMainThread(ImMsgPack imMsgPack) {
        manager.handleImMsg(imMsgPack);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (manager != null) {
            manager.initData();
        }
    }
}
