/*
 * Runs the change-phone flow. onCreate reads the current phone from the launching Intent, builds
 * SetChangePhoneManager and sets the InitManager view. It then optionally feeds the phone in as
 * input and finally stores it. onContainerShow registers the manager, and onActivityResult passes
 * a chosen country to it.
 */
package com.ixdevex.pengpeng.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.settings.manager.SetChangePhoneManager;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;

public class SetChangePhoneActivity extends SwipeBackActivity {
    public SetChangePhoneManager changePhoneManager;


    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        this.dcEngineContainer = dcEngineContainer;
        currentManager = changePhoneManager;
        setMainManager(changePhoneManager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 1004 with RESULT_OK and a non-null Intent; anything else leaves the
        // country as it was.
        if(requestCode==1004 && resultCode==RESULT_OK){
            if(data!=null){
                String countryName=data.getStringExtra("countryName");
                // Defaults to 0 when the extra is absent, so the name is set alongside number 0.
                int countryNumber=data.getIntExtra("countryNumber",0);
                changePhoneManager.setCountry(countryName,countryNumber);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null if the Intent has no phone extra, and it is passed unchecked to setPhone below.
        String phone=getIntent().getStringExtra("phone");

        changePhoneManager = new SetChangePhoneManager(this);

        setContentView(new InitManager(this).createView());

        // The flag defaults to false, so onDcInput runs only when the launcher set from_dc to
        // true. It runs after setContentView and before setPhone.
        if (getIntent().getBooleanExtra("from_dc",false)){
            changePhoneManager.onDcInput(getIntent().getStringExtra("phone"));
        }
        // Runs on every creation, whether or not the from_dc branch ran.
        changePhoneManager.setPhone(phone);

    }
}
