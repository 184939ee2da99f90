/*
 * Hosts ProfileFriendPermissionManager. onCreate builds the manager and shows a view created by
 * InitManager, and onContainerShow later records the container and makes the manager current and
 * main.
 */
package com.ixdevex.pengpeng.profile;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitManager;

public class ProfileFriendPermissionActivity extends BaseActivity {

    public ProfileFriendPermissionManager permissionManager;

    @Override
    public void onContainerShow(ViewGroup container) {
        this.dcEngineContainer = container;
        currentManager = permissionManager;
        setMainManager(permissionManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the other screens, currentManager is not set here; it is assigned only in
        // onContainerShow.
        permissionManager = new ProfileFriendPermissionManager(this);
        setContentView(new InitManager(this).createView());
    }
}
