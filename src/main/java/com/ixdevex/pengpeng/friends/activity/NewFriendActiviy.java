/*
 * Hosts the new-friend screen with NewFriendManager as the current and main manager once the
 * container is shown. It keeps its InitManager in a public field and asks the manager to refresh
 * at the end of onCreate.
 */
package com.ixdevex.pengpeng.friends.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.friends.manager.NewFriendManager;
import com.ixdevex.pengpeng.init.manager.InitManager;

public class NewFriendActiviy extends BaseActivity {
    public static NewFriendActiviy instance;
    public InitManager initManager;
    NewFriendManager newFriendManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        newFriendManager = new NewFriendManager(instance);
        initManager = new InitManager(instance);
        setContentView(initManager.createView());
        // Runs once per onCreate, after the content view has been set.
        newFriendManager.refresh();
    }

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        this.dcEngineContainer = dcEngineContainer;
        currentManager = newFriendManager;
        setMainManager(newFriendManager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points at this activity, so a newer instance created before
        // this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }
}
