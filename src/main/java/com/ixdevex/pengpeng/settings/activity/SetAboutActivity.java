/*
 * Shows the about screen. onCreate builds a SetAboutManager and sets the InitManager view as
 * content. When the base class reports the container as shown, the container is stored and the
 * manager is registered as the current and main manager.
 */
package com.ixdevex.pengpeng.settings.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.settings.manager.SetAboutManager;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;

/**
 * 关于
 */
public class SetAboutActivity extends SwipeBackActivity {
    SetAboutManager aboutManager;
    public InitManager initManager;


    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        // The container is stored before the manager is registered, so it is already set when the
        // manager becomes current.
        this.dcEngineContainer = dcEngineContainer;
        currentManager = aboutManager;
        setMainManager(aboutManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before setContentView, so the field is assigned whenever onContainerShow later
        // passes it on.
        aboutManager = new SetAboutManager(this);
        initManager = new InitManager(this);
        setContentView(initManager.createView());
    }
}
