/*
 * Routes handler messages for the privacy settings screen. Code 403 carries a new show-location
 * value to the engine to update. Code 406 carries a ProfileModel to the data center to display.
 * Both helpers are built in the constructor with this manager.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.SetYinsiDC;
import com.ixdevex.pengpeng.v3.engine.SetYinsiEngine;

public class SetYinsiManager extends BaseManager {

    public SetYinsiDC yinsiDC;
    public SetYinsiEngine yinsiEngine;

    public SetYinsiManager(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        yinsiDC = new SetYinsiDC(this, inflater, container);
        yinsiEngine = new SetYinsiEngine(this);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 403:
                // Unboxes an Integer from msg.obj, so a null obj throws NullPointerException and
                // any other type throws ClassCastException.
                int showLocation = (int) msg.obj;
                yinsiEngine.updateShowLocation(showLocation);
                break;
            case 406:
                ProfileModel model = (ProfileModel) msg.obj;
                yinsiDC.setProfileModel(model);
                break;
        }
    }
}
