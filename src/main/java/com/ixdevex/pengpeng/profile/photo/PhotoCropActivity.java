/*
 * Hosts PhotoCropManager as the crop screen, making it current and using its main view as content,
 * and clears the manager's scheduled task when the activity is destroyed.
 */
package com.ixdevex.pengpeng.profile.photo;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;

public class PhotoCropActivity extends BaseActivity {

    public PhotoCropManager cropManager;

    @Override
    public void onContainerShow(ViewGroup container) {
        this.dcEngineContainer = container;
        currentManager = cropManager;
        setMainManager(cropManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropManager = new PhotoCropManager(this);
        currentManager = cropManager;
        setContentView(cropManager.getMainDC());
    }

    @Override
    protected void onDestroy() {
        // The null check lets onDestroy finish even when onCreate never assigned the manager.
        if (null != cropManager) {
            cropManager.clearScheduledTask();
        }
        super.onDestroy();
    }

}
