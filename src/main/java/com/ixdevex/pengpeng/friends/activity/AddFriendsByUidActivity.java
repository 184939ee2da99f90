/*
 * Hosts the add-by-uid screen. onCreate publishes the activity in the static instance field,
 * builds AddFriendsByUidManager and takes its content from InitManager.createView. onContainerShow
 * then makes that manager current and main. onDestroy clears instance only while it still refers
 * to this activity, so a newer instance stays reachable.
 */
package com.ixdevex.pengpeng.friends.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.friends.manager.AddFriendsByUidManager;
import com.ixdevex.pengpeng.init.manager.InitManager;

public class AddFriendsByUidActivity extends BaseActivity {

    public static AddFriendsByUidActivity instance;
    public AddFriendsByUidManager uidManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        uidManager = new AddFriendsByUidManager(instance);
        setContentView(new InitManager(instance).createView());
    }

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        this.dcEngineContainer = dcEngineContainer;
        currentManager = uidManager;
        setMainManager(uidManager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
