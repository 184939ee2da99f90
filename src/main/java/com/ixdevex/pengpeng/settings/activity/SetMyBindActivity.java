/*
 * Shows the bound-accounts settings screen. The phone number from the launching Intent is handed
 * to SetMyBindManager before the InitManager view is set. The manager is registered as the current
 * and main manager when the container is shown.
 */
package com.ixdevex.pengpeng.settings.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.settings.manager.SetMyBindManager;

public class SetMyBindActivity extends BaseActivity {
    public SetMyBindManager myBindManager;

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        // The container is stored before the manager is registered, so it is already set when the
        // manager becomes current.
        this.dcEngineContainer = dcEngineContainer;
        currentManager = myBindManager;
        setMainManager(myBindManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the Intent lacks the phone extra, and it is passed on as is.
        String phone = getIntent().getStringExtra("phone");
        myBindManager = new SetMyBindManager(this);
        // Given to the manager before setContentView, so the number is already held when the view
        // is built and the container is shown.
        myBindManager.setMyPhone(phone);
        setContentView(new InitManager(this).createView());
    }
}
