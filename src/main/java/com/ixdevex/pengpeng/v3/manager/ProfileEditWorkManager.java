/*
 * Loads the work choices on creation with a loading indicator showing. A 1011 reply sets the list
 * in workDC.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.ProfileEditWorkDC;
import com.ixdevex.pengpeng.v3.engine.ProfileEditEngine;

import java.util.List;

/**
 * 资料编辑
 */

public class ProfileEditWorkManager extends BaseManager {

    public ProfileEditWorkDC workDC;

    public ProfileEditEngine workEngine;

    public ProfileEditWorkManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        workDC = new ProfileEditWorkDC(this, inflater, container);
        workEngine = new ProfileEditEngine(this);
        showLoading();
        workEngine.loadWorkDatas();
    }


    @Override
    public void handleMessage(Message msg) {
        // Runs before the switch, so any message clears the loading indicator shown in the
        // constructor.
        dismissLoading();
        switch (msg.what) {
            case 1011:
                workDC.setDatas((List) msg.obj);
                break;
        }
    }
}
