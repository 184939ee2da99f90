/*
 * Hosts the invite-code flow and makes AddFriendsByInviteCodeManager the current and main manager
 * once the container is shown. It also forwards lifecycle events to the FBManager singleton:
 * onCreate with the saved state, and every activity result. The static instance field points at
 * the live activity between onCreate and onDestroy.
 */
package com.ixdevex.pengpeng.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.friends.manager.AddFriendsByInviteCodeManager;
import com.ixdevex.pengpeng.init.fb.FBManager;
import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pplib.utils.LogInfo;
import com.umeng.socialize.sso.UMSsoHandler;

public class AddFriendsByInviteCodeActivity extends BaseActivity {

    public static AddFriendsByInviteCodeActivity instance;
    public AddFriendsByInviteCodeManager inviteCodeManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        inviteCodeManager = new AddFriendsByInviteCodeManager(instance);
        InitManager initManager = new InitManager(instance);
        // FBManager receives the activity and its saved state before the content view is built.
        FBManager.getInstance().onCreate(this, savedInstanceState);
        setContentView(initManager.createView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes first to FBManager, then to any SSO handler for its request code, and
        // then to the superclass.
        FBManager.getInstance().onActivityResult(requestCode, resultCode, data);
        LogInfo.debug("requestCode=" + requestCode + "resultCode=" + resultCode);
        UMSsoHandler ssoHandler = ShareController.getInstance(this).getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        this.dcEngineContainer = dcEngineContainer;
        currentManager = inviteCodeManager;
        setMainManager(inviteCodeManager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still refers to this activity, so a newer instance is left in place.
        if (instance == this) {
            instance = null;
        }
    }
}
