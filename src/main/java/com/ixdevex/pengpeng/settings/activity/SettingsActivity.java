/*
 * Hosts the main settings screen. SetManager is built in onCreate before the InitManager view is
 * set, and it is registered as the current and main manager when the container is shown. Its
 * settings are refreshed in every onResume.
 */
package com.ixdevex.pengpeng.settings.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.settings.manager.SetManager;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity {

    public SetManager setManager;

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        // The container is stored before the manager is registered, so it is already set when the
        // manager becomes current.
        this.dcEngineContainer = dcEngineContainer;
        currentManager = setManager;
        setMainManager(setManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned here, because onResume always follows onCreate and calls
        // refreshSettings on it.
        setManager = new SetManager(this);
        setContentView(new InitManager(this).createView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again on each return to this screen, so the shown settings are
        // refreshed every time the activity resumes.
        setManager.refreshSettings();
    }
}
