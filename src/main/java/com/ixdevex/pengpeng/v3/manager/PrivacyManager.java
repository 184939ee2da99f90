/*
 * Drives the privacy screen's show-online switch. The switch starts from
 * privacyEngine.getShowOnline. A 402 message sends the chosen value to setShowOnline. 10008 shows
 * a toast and stores the value in the saved profile, and 10009 only shows a different toast.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.PrivacyDC;
import com.ixdevex.pengpeng.v3.engine.PrivacyEngine;

public class PrivacyManager extends BaseManager {

    public PrivacyDC privacyDC;

    private PrivacyEngine privacyEngine;

    public PrivacyManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        privacyDC = new PrivacyDC(this, inflater, container);
        privacyEngine = new PrivacyEngine(this);
        // The engine is created first because the initial check state is read from it.
        privacyDC.setCheckState(privacyEngine.getShowOnline());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 402:
                // obj is unboxed from Integer, so it must be a non-null Integer.
                int isShow = (Integer) msg.obj;
                privacyEngine.setShowOnline(isShow);
                break;
            case 10008:
                // On 10008 the saved profile is read, its showOnline field is set to msg.obj, and
                // the profile is written back with UserConfigs.setProfile. Later reads of the
                // saved profile then see the new value.
                privacyDC.showToast(context.getResources().getString(2131166574));
                ProfileModel model = UserConfigs.getProfile();
                model.showOnline = (Integer) msg.obj;
                UserConfigs.setProfile(model);
                break;
            case 10009:
                // On 10009 only a toast is shown, and the saved profile is left unchanged.
                privacyDC.showToast(context.getResources().getString(2131166547));
                break;
        }
    }
}
