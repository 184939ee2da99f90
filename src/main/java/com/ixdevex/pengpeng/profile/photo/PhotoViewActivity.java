/*
 * Shows a photo through PhotoViewManager. onCreate builds it, marks it current and sets its main
 * view as content, and onContainerShow stores the container and sets the same manager as current
 * and main.
 */
package com.ixdevex.pengpeng.profile.photo;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;

public class PhotoViewActivity extends BaseActivity {

    public PhotoViewManager viewManager;

    @Override
    public void onContainerShow(ViewGroup container) {
        this.dcEngineContainer = container;
        currentManager = viewManager;
        setMainManager(viewManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewManager = new PhotoViewManager(this);
        currentManager = viewManager;
        setContentView(viewManager.getMainDC());
    }

}
