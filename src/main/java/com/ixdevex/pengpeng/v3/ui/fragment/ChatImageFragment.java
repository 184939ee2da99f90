/*
 * Hosts the chat image screen, whose view comes from a ChatImageManager built in onCreateView.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.chat.ChatImageManager;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

public class ChatImageFragment extends BaseFragment {

    ChatImageManager manager;

    /**
     * Returns null until onCreateView has run.
     */
    public ChatImageManager getManager() {
        return manager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new ChatImageManager(this, inflater, container);
        return manager.imageDc.getView();
    }
}
