/*
 * Shows the invitation-code screen without swipe-back. onCreate builds a SetInvitCodeManager and
 * sets the InitManager view as content. onContainerShow stores the container and registers the
 * manager as the current and main manager.
 */
package com.ixdevex.pengpeng.settings.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.settings.manager.SetInvitCodeManager;

public class SetInvitCodeActivity extends BaseActivity {
    SetInvitCodeManager invitCodeManager;
    public InitManager initManager;


    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        // The container is stored before the manager is registered, so it is already set when the
        // manager becomes current.
        this.dcEngineContainer = dcEngineContainer;
        currentManager = invitCodeManager;
        setMainManager(invitCodeManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before setContentView, so the field is assigned whenever onContainerShow later
        // passes it on.
        invitCodeManager = new SetInvitCodeManager(this);
        initManager = new InitManager(this);
        setContentView(initManager.createView());
    }
}
