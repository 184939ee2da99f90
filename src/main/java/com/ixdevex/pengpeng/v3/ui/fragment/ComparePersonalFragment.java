/*
 * Builds a ComparePersonalManager with the ChatUserInfo stored under "chatUserInfo" in the
 * launching activity's intent and returns that manager's view.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.ComparePersonalManager;

public class ComparePersonalFragment extends BaseFragment {

    ComparePersonalManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChatUserInfo user = (ChatUserInfo) getActivity().getIntent().getSerializableExtra("chatUserInfo");
        manager = new ComparePersonalManager(this, inflater, container, user);
        return manager.personalDc.getView();
    }
}
