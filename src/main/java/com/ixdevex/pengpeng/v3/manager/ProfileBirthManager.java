/*
 * Creates the birth date screen's view part (birthDC) and its ProfileBirthEngine, and handles no
 * messages.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.ProfileBirthDC;
import com.ixdevex.pengpeng.v3.engine.ProfileBirthEngine;

/**
 * 资料编辑
 */

public class ProfileBirthManager extends BaseManager {

    public ProfileBirthDC birthDC;

    private ProfileBirthEngine birthEngine;

    public ProfileBirthManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        birthDC = new ProfileBirthDC(this, inflater, container);
        birthEngine = new ProfileBirthEngine(this);
    }
}
