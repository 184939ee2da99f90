/*
 * Hosts PhotoCropCircleManager's main view and releases its crop view before the base class is
 * destroyed. onContainerShow does nothing, so no manager is set as current or main.
 */
package com.ixdevex.pengpeng.profile.photo;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;

public class PhotoCropCircleActivity extends BaseActivity {
    PhotoCropCircleManager cropCircleManager;

    @Override
    public void onContainerShow(ViewGroup container) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropCircleManager = new PhotoCropCircleManager(this);
        setContentView(cropCircleManager.getMainDC());
    }

    @Override
    protected void onDestroy() {
        cropCircleManager.releaseCropView();
        super.onDestroy();
    }
}
