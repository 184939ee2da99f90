package com.ixdevex.pengpeng.profile;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;

/**
 * Hosts ProfileEditManager. Its view is set in onCreate, and it becomes the main manager once the
 * container is shown.
 */
public class ProfileEditActivity extends BaseActivity {

    public ProfileEditManager editManager;

    @Override
    public void onContainerShow(ViewGroup container) {
        this.dcEngineContainer = container;
        currentManager = editManager;
        setMainManager(editManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editManager = new ProfileEditManager(this);
        currentManager = editManager;
        setContentView(editManager.getMainDC());
    }

}
