/*
 * Creates the profile edit screen's view part (editDC) and its ProfileEditEngine, and handles no
 * messages.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.ProfileEditDC;
import com.ixdevex.pengpeng.v3.engine.ProfileEditEngine;

/**
 * 资料编辑
 */

public class ProfileEditManager extends BaseManager {

    public ProfileEditDC editDC;

    private ProfileEditEngine editEngine;

    public ProfileEditManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        editDC = new ProfileEditDC(this, inflater, container);
        editEngine = new ProfileEditEngine(this);
    }

}
