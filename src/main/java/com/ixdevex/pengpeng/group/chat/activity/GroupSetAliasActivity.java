/*
 * Creates its GroupSetAliasManager before setting a view built by InitManager as the content. When
 * onContainerShow receives the container, the activity keeps it and installs that manager as both
 * the current and the main manager.
 */
package com.ixdevex.pengpeng.group.chat.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.group.chat.manager.GroupSetAliasManager;
import com.ixdevex.pengpeng.init.manager.InitManager;

/**
 * 群昵称: the current user's nickname in one group. Extras: "data" the group id, "name" the
 * current nickname.
 */
public class GroupSetAliasActivity extends BaseActivity {

    public GroupSetAliasManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.manager = new GroupSetAliasManager(this);
        this.setContentView(new InitManager(GroupSetAliasActivity.this).createView());
    }

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        // Stored before the manager is installed.
        this.dcEngineContainer = dcEngineContainer;
        currentManager = manager;
        this.setMainManager(manager);
    }
}
