/*
 * Builds the about-settings view together with a SoftwareUpdateManager. When message 10001
 * arrives, it shows a loading indicator and asks the update engine to check for a new version;
 * nothing here dismisses that indicator.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.settings.manager.SoftwareUpdateManager;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.SetAboutNewDC;

public class SetAbountNewManager extends BaseManager {

    public SetAboutNewDC setAboutNewDC;
    SoftwareUpdateManager softwareUpdateManager;

    public SetAbountNewManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent){
        super(fragment, inflater, parent);
        setAboutNewDC = new SetAboutNewDC(this, inflater, parent);
        softwareUpdateManager = new SoftwareUpdateManager(context);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 10001:
                showLoading(context.getString(2131166682));
                // Goes through the engine field of SoftwareUpdateManager, which the constructor
                // creates with this screen's context.
                softwareUpdateManager.softwareUpdateEngine.checkUpdate();
                break;

        }
    }

}
