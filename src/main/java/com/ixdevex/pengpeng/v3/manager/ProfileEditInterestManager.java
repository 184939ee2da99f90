/*
 * Loads the interest choices on creation with a loading indicator showing. A 1012 reply sets the
 * list in interestDC. applyUserInterest passes the user's current interest string to the view.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.ProfileEditInterestDC;
import com.ixdevex.pengpeng.v3.engine.ProfileEditEngine;

import java.util.List;

/**
 * 资料编辑
 */

public class ProfileEditInterestManager extends BaseManager {

    public ProfileEditInterestDC interestDC;

    public ProfileEditEngine interestEngine;

    public ProfileEditInterestManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        interestDC = new ProfileEditInterestDC(this, inflater, container);
        interestEngine = new ProfileEditEngine(this);
        // The loading indicator shown here is cleared by the first message handleMessage receives.
        showLoading();
        interestEngine.loadInterestDatas();
    }

    public void applyUserInterest(String interest) {
        interestDC.setUserInterest(interest);
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs before the switch, so any message, not just 1012, clears the loading indicator.
        dismissLoading();
        switch (msg.what) {

            case 1012:
                interestDC.setDatas((List) msg.obj);
                break;
        }
    }
}
