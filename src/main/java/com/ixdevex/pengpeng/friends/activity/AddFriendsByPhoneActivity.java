/*
 * Hosts the add-by-phone screen with AddFriendsByPhoneManager as the current and main manager. Its
 * one extra job is to take a chosen country back from a result and pass the name and number to the
 * manager. Other results reach only the share SSO handler and the superclass.
 */
package com.ixdevex.pengpeng.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.friends.manager.AddFriendsByPhoneManager;
import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.share.ShareController;
import com.umeng.socialize.sso.UMSsoHandler;

public class AddFriendsByPhoneActivity extends BaseActivity {

    public AddFriendsByPhoneManager phoneManager;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneManager = new AddFriendsByPhoneManager(this);
        setContentView((new InitManager(this)).createView());
    }

    public void onContainerShow(ViewGroup dcEngineContainer) {
        this.dcEngineContainer = dcEngineContainer;
        currentManager = phoneManager;
        setMainManager(phoneManager);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSsoHandler ssoHandler = ShareController.getInstance(this).getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // The superclass sees every result before the country check runs.
        super.onActivityResult(requestCode, resultCode, data);

        // A country is applied only for 1004 with RESULT_OK and a non-null intent. A missing
        // "countryNumber" extra becomes 0.
        if (requestCode == 1004 && resultCode == RESULT_OK && data != null) {
            String newTempCountryName = data.getStringExtra("countryName");
            int newTempCountryNumber = data.getIntExtra("countryNumber", 0);
            // A missing "countryName" extra comes back as null and is passed on unchanged.
            phoneManager.setCountryInfo(newTempCountryName, newTempCountryNumber);
        }

    }
}
