/*
 * Group rename screen. GroupRenameManager is created before the InitManager content view, and
 * onContainerShow makes it the current and main manager.
 */
package com.ixdevex.pengpeng.group.chat.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.group.chat.manager.GroupRenameManager;
import com.ixdevex.pengpeng.init.manager.InitManager;

public class GroupRenameActivity extends BaseActivity {

    public GroupRenameManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.manager = new GroupRenameManager(this);

        this.setContentView(new InitManager(GroupRenameActivity.this).createView());
    }

	@Override
	public void onContainerShow(ViewGroup dcEngineContainer) {
		this.dcEngineContainer = dcEngineContainer;
		currentManager = manager;
		this.setMainManager(manager);
	}
}
