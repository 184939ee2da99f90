/*
 * Shows the blacklist settings screen. SetBlackListManager is built in onCreate and registered
 * when the container is shown. It is asked to reload its list in every onResume.
 */
package com.ixdevex.pengpeng.settings.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.settings.manager.SetBlackListManager;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;

public class SetBlackListActivity extends SwipeBackActivity {
    SetBlackListManager blackListManager;
    public InitManager initManager;


    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        // The container is stored before the manager is registered, so it is already set when the
        // manager becomes current.
        this.dcEngineContainer = dcEngineContainer;
        currentManager = blackListManager;
        setMainManager(blackListManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned here, because onResume follows onCreate and calls into it.
        blackListManager = new SetBlackListManager(this);
        initManager = new InitManager(this);
        setContentView(initManager.createView());

    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate and again each time the user returns to this screen, so the
        // list is reloaded every time, not only once.
        super.onResume();
        blackListManager.reloadBlackList();
    }
}
