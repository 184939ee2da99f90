/*
 * Routes handler messages for the message-reminder settings screen. Code 405 tells the data center
 * the load failed, and 406 gives it a loaded ProfileModel to display. Code 403 passes an edited
 * ProfileModel to the engine to save. Both the data center and the engine, which is the same
 * SetYinsiEngine type used by the privacy screen, are built with this manager.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.SetMsgBadgeDC;
import com.ixdevex.pengpeng.v3.engine.SetYinsiEngine;

/**
 * 消息提醒
 */

public class SetMsgBadgeManager extends BaseManager {

    public SetYinsiEngine profileEngine;
    public SetMsgBadgeDC badgeDC;

    public SetMsgBadgeManager(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        badgeDC = new SetMsgBadgeDC(this, inflater, container);
        profileEngine = new SetYinsiEngine(this);
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes other than 405, 406 and 403 fall through the switch and are ignored.
        switch (msg.what) {
            case 405:
                badgeDC.onLoadFailed();
                break;
            case 406:
                // For both 406 and 403, msg.obj must be a ProfileModel, or the cast throws
                // ClassCastException.
                ProfileModel profileModel = (ProfileModel) msg.obj;
                badgeDC.setProfileDatas(profileModel);
                break;
            case 403:
                ProfileModel profileModelSave = (ProfileModel) msg.obj;
                profileEngine.saveProfile(profileModelSave);
                break;
        }
    }
}
