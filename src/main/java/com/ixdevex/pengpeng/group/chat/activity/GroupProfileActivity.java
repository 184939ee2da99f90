/*
 * Group profile screen. GroupProfileManager is created before the InitManager view. It is
 * installed as the main manager when the container shows, receives every activity result, and
 * reloads its data on every resume.
 */
package com.ixdevex.pengpeng.group.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.group.chat.manager.GroupProfileManager;
import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pplib.utils.LogInfo;

public class GroupProfileActivity extends BaseActivity {

    public GroupProfileManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.manager = new GroupProfileManager(this);
        this.setContentView(new InitManager(GroupProfileActivity.this).createView());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The manager handles the result before the base class does.
    	this.manager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode,resultCode,data);
    }

	@Override
	public void onContainerShow(ViewGroup dcEngineContainer) {
		this.dcEngineContainer = dcEngineContainer;
		currentManager = manager;
		this.setMainManager(manager);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // initData runs on every resume, including the first one after onCreate.
        manager.initData();
    }

    @Override
    protected void onDestroy() {
        LogInfo.debug("GroupProfileActivity", "GroupProfileActivity do onDestroy() !!!");
        super.onDestroy();
    }
}
