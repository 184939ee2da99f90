/*
 * Creates the avatar screen's view part (avaterDC) and its ProfileAvaterEngine, and handles no
 * messages of its own.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.ProfileAvaterDC;
import com.ixdevex.pengpeng.v3.engine.ProfileAvaterEngine;

public class ProfileAvaterManager extends BaseManager {

    public ProfileAvaterDC avaterDC;

    private ProfileAvaterEngine avaterEngine;

    public ProfileAvaterManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        // avaterDC is created before the engine, in the same order as the other managers here.
        avaterDC = new ProfileAvaterDC(this, inflater, container);
        avaterEngine = new ProfileAvaterEngine(this);
    }
}
