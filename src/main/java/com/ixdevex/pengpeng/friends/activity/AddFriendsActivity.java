/*
 * Shows a screen whose content comes from InitManager.createView and whose logic sits in an
 * AddFriendsManager built first in onCreate. When the base class reports the container through
 * onContainerShow, the activity records it and makes the friends manager both the current and the
 * main manager.
 */
package com.ixdevex.pengpeng.friends.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.friends.manager.AddFriendsManager;
import com.ixdevex.pengpeng.init.manager.InitManager;

public class AddFriendsActivity extends BaseActivity {

    public AddFriendsManager friendsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        friendsManager = new AddFriendsManager(this, null);
        InitManager initManager = new InitManager(AddFriendsActivity.this);
        setContentView(initManager.createView());
    }

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        this.dcEngineContainer = dcEngineContainer;
        currentManager = friendsManager;
        setMainManager(friendsManager);
    }
}
