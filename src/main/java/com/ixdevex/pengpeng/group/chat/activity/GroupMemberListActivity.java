/*
 * Group member list screen. GroupMemberListManager is created before the InitManager content view
 * is set, and onContainerShow makes it the current and main manager.
 */
package com.ixdevex.pengpeng.group.chat.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.group.chat.manager.GroupMemberListManager;
import com.ixdevex.pengpeng.init.manager.InitManager;

public class GroupMemberListActivity extends BaseActivity {

    public GroupMemberListManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.manager = new GroupMemberListManager(this);

        this.setContentView(new InitManager(GroupMemberListActivity.this).getContentView());
    }

	@Override
	public void onContainerShow(ViewGroup dcEngineContainer) {
		this.dcEngineContainer = dcEngineContainer;
		currentManager = manager;
		this.setMainManager(manager);
	}
}
