/*
 * Shows basic profile info. The constructor reads a ProfileModel from the host's intent, shows it
 * in basicsInfoDC at once, then has basicsInfoEngine load more info by uid. A what 2004 message
 * later passes an Integer to setPoint.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.ProfileBasicsInfoDC;
import com.ixdevex.pengpeng.v3.engine.ProfileBasicsInfoEngine;

public class ProfileBasicsInfoManager extends BaseManager {

    ProfileBasicsInfoDC basicsInfoDC;

    ProfileBasicsInfoEngine basicsInfoEngine;

    public ProfileBasicsInfoManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);

        // The intent must carry a ProfileModel under "key_model_1", because its uid is read a few
        // lines below.
        ProfileModel profileModel = (ProfileModel) this.context.getIntent().getParcelableExtra("key_model_1");

        basicsInfoDC = new ProfileBasicsInfoDC(this, inflater, container);
        // Data from the intent is shown first, and the engine load by uid is started only after
        // that.
        basicsInfoDC.setData(profileModel);

        basicsInfoEngine = new ProfileBasicsInfoEngine(this);
        basicsInfoEngine.loadBasicsInfo(profileModel.getUid());
    }

    /**
     * Exposes the view part so that code outside can reach it.
     */
    public ProfileBasicsInfoDC getBasicsInfoDC() {
        return basicsInfoDC;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 2004:
                // obj is unboxed from Integer, so it must be a non-null Integer.
                basicsInfoDC.setPoint((Integer) msg.obj);
                break;
        }


    }
}
