/*
 * Builds the More screen: the constructor creates moreDC and moreEngine, then calls sendProfile,
 * and handleMessage binds a ProfileModel that arrives with what 400 to moreDC.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.MoreDC;
import com.ixdevex.pengpeng.v3.engine.MoreEngine;

public class MoreManager extends BaseManager {

    public MoreEngine moreEngine;

    public MoreDC moreDC;

    public MoreManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        // moreDC is assigned before the engine is created and sendProfile runs, so it already
        // exists when a 400 message is handled.
        moreDC = new MoreDC(this, inflater, container);
        moreEngine = new MoreEngine(this);
        moreEngine.sendProfile();
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 400 is handled. Its obj is cast to ProfileModel, so any other type throws
        // ClassCastException.
        switch (msg.what) {
            case 400:
                moreDC.bindProfile((ProfileModel) msg.obj);
                break;
        }
    }
}
