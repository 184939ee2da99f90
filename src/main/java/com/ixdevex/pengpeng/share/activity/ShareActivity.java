/*
 * Hosts the share screen. onCreate builds a ShareManager, which in turn builds the share view,
 * then sets a view from InitManager as the content. When the container is reported,
 * onContainerShow installs that manager as both current and main manager, so it needs onCreate to
 * have run first.
 */
package com.ixdevex.pengpeng.share.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.share.manager.ShareManager;

public class ShareActivity extends BaseActivity  {

    public ShareManager shareManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareManager = new ShareManager(this);
        InitManager initManager = new InitManager(this);
        View view = initManager.createView();
        setContentView(view);
    }

    @Override
    public void onContainerShow(ViewGroup container) {
        this.dcEngineContainer = container;
        this.currentManager = shareManager;
        setMainManager(shareManager);
    }
}
