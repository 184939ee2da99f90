/*
 * Hosts ProfileEditManager as the profile editing screen and keeps itself subscribed to EventUtils
 * for its lifetime. It registers after the manager is built and unregisters in onDestroy. Each
 * onEventMainThread overload takes one model type and forwards it to the matching setter on
 * editManager.editDC.
 */
package com.ixdevex.pengpeng.profile;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.model.v3.ProEditInterestResultModel;
import com.ixdevex.pengpeng.model.v3.ProfileEditHomeModel;
import com.ixdevex.pengpeng.model.v3.ProfileEditSchoolModel;
import com.ixdevex.pengpeng.model.v3.ProfileEditWorkModel;

public class ProfileEditActivity extends BaseActivity {

    public ProfileEditManager editManager;

    @Override
    public void onContainerShow(ViewGroup container) {
        this.dcEngineContainer = container;
        currentManager = editManager;
        setMainManager(editManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editManager = new ProfileEditManager(this);
        currentManager = editManager;
        setContentView(editManager.getMainDC());
        // The hometown, interest, school and work screens post their choice; it is shown here.
        EventUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate, so the activity is no longer subscribed once
        // it is destroyed.
        EventUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Relies on editManager being set, which holds because registration in onCreate comes after
     * the manager is created.
     */
    public void onEventMainThread(ProfileEditHomeModel hometown) {
        editManager.editDC.setHomeTown(hometown);
    }

    public void onEventMainThread(ProEditInterestResultModel interests) {
        editManager.editDC.setInterest(interests);
    }

    public void onEventMainThread(ProfileEditSchoolModel school) {
        editManager.editDC.setSchool(school);
    }

    public void onEventMainThread(ProfileEditWorkModel work) {
        editManager.editDC.setWork(work);
    }
}
