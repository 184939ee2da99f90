/*
 * Shows the agreement screen without swipe-back. onCreate builds a SetAgreeManager and sets the
 * InitManager view as content. When the container is shown, the container is stored and the
 * manager is registered as the current and main manager.
 */
package com.ixdevex.pengpeng.settings.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.settings.manager.SetAgreeManager;

public class SetAgreementActivity extends BaseActivity {
    SetAgreeManager agreeManager;
    public InitManager initManager;

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        // The container is stored before the manager is registered, so it is already set when the
        // manager becomes current.
        this.dcEngineContainer = dcEngineContainer;
        currentManager = agreeManager;
        setMainManager(agreeManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created ahead of the content view, so onContainerShow never registers an unassigned
        // field after this point.
        agreeManager = new SetAgreeManager(this);
        initManager = new InitManager(this);
        setContentView(initManager.createView());
    }
}
