/*
 * Shows the main settings screen from SetManager and, whenever an UpdateModel event is posted,
 * refreshes its switch state. Event-bus registration lasts from onCreate to onDestroy, and the
 * handler uses the manager made in onCreateView.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.dao.UpdateModel;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.SetManager;

public class SetFragment extends BaseFragment {
    SetManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new SetManager(this, inflater, container);
        return manager.setDC.getView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    public void onEvent(UpdateModel event) {
        // Switch state is view state, so the refresh is posted to the UI thread of the manager's
        // context rather than run on the delivering thread.
        manager.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.setDC.refreshSwitchState();//版本更新标示显示
            }
        });
    }
}
