/*
 * Hosts the image-text share page and hands page work to an ImageTextShareManager. onCreate builds
 * that manager before the init view, because onContainerShow later makes it both the current and
 * the main manager. The back key first steps back through the manager's web view history. Activity
 * results from the social SDK go to its SSO handler.
 */
package com.ixdevex.pengpeng.chat.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.share.ShareController;
import com.umeng.socialize.sso.UMSsoHandler;

public class ImageTextShareActivity extends BaseActivity {
    ImageTextShareManager shareManager;
    public InitManager initManager;

    public ImageTextShareActivity() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onContainerShow(ViewGroup container) {
        dcEngineContainer = container;
        currentManager = shareManager;
        setMainManager(shareManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager reads the "url" extra in its constructor, so it is built here, while the
        // launching intent is available.
        shareManager = new ImageTextShareManager(this);
        initManager = new InitManager(this);
        setContentView(initManager.createView());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;

        // Let the web view go back in its history before leaving the page
        if (keyCode == KeyEvent.KEYCODE_BACK && shareManager.dc.webView.canGoBack()) {
            shareManager.dc.webView.goBack();
            isConsume = true;
        } else {
            // Once the web view has no history left, the base activity decides what back does.
            isConsume = super.onKeyDown(keyCode, event);
        }

        return isConsume;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // getSsoHandler returns null for request codes that belong to no SSO login. Only a
        // non-null handler receives the result, and the base class sees every result either way.
        UMSsoHandler ssoHandler = ShareController.getInstance(this).getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
