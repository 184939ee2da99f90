/*
 * Binds a phone number from settings by reusing InitRegBindPhoneNumberManager. The manager is
 * created in onCreate and registered as the current and main manager when the container is shown.
 * It is then updated with a country picked on a screen started for a result.
 */
package com.ixdevex.pengpeng.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.init.manager.InitRegBindPhoneNumberManager;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;

/**
 * 绑定手机号
 */
public class SetBindPhoneActivity extends SwipeBackActivity {
    public InitRegBindPhoneNumberManager regBindPhoneNumberManager;


    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        this.dcEngineContainer = dcEngineContainer;
        currentManager = regBindPhoneNumberManager;
        setMainManager(regBindPhoneNumberManager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1004 with RESULT_OK is handled. A cancelled pick or any other request
        // leaves the country unchanged.
        if(requestCode==1004 && resultCode==RESULT_OK){
            // A null result Intent is skipped, so no extras are read from it.
            if(data!=null){
                String countryName=data.getStringExtra("countryName");
                // A missing extra yields 0, so a result carrying only countryName sets that name
                // with number 0.
                int countryNumber=data.getIntExtra("countryNumber",0);
                regBindPhoneNumberManager.setCountry(countryName,countryNumber);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the content view exists, so both onContainerShow and onActivityResult,
        // which follow onCreate, find it set.
        regBindPhoneNumberManager = new InitRegBindPhoneNumberManager(this);
        setContentView(new InitManager(this).createView());
    }
}
