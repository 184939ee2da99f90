/*
 * Screen for adding group members. GroupAddMemberManager is created before the InitManager content
 * view is set. onContainerShow then installs that manager as the current and main manager.
 */
package com.ixdevex.pengpeng.group.chat.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.group.chat.manager.GroupAddMemberManager;
import com.ixdevex.pengpeng.init.manager.InitManager;

public class GroupAddMemberActivity extends BaseActivity {

    public GroupAddMemberManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.manager = new GroupAddMemberManager(this);
        setContentView(new InitManager(GroupAddMemberActivity.this).getContentView());
    }

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        this.dcEngineContainer = dcEngineContainer;
        currentManager = manager;
        this.setMainManager(manager);
    }

}
