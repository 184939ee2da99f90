/*
 * Shows the group message screen by creating a GroupMessageManager on every onCreateView call and
 * returning the view from its messageDC, replacing the manager each time the view is rebuilt.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.GroupMessageManager;

public class GroupMessageFragment extends BaseFragment {
    GroupMessageManager messageManager;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        messageManager = new GroupMessageManager(this, inflater, container);
        return messageManager.messageDC.getView();
    }
}
