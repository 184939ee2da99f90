/*
 * Shows the point introduction screen. onCreate builds ProfilePointIntroManager, makes it current
 * and uses its main view as content, and onContainerShow stores the given container and sets the
 * same manager as current and main.
 */
package com.ixdevex.pengpeng.profile;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;

public class ProfilePointIntroActivity extends BaseActivity {

    public ProfilePointIntroManager introManager;

    @Override
    public void onContainerShow(ViewGroup container) {
        this.dcEngineContainer = container;
        currentManager = introManager;
        setMainManager(introManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        introManager = new ProfilePointIntroManager(this);
        currentManager = introManager;
        setContentView(introManager.getMainDC());
    }

}
