/*
 * Relays school search between view and engine through messages. 1014 and 1016 call loadSchools
 * with obj as the string and arg1, passing true or false respectively. Results come back as 1010
 * with true or 1017 with false, and both go to onSchoolsLoaded. 1015 shows the empty state.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.ProfileEditSchoolDC;
import com.ixdevex.pengpeng.v3.engine.ProfileEditEngine;

import java.util.List;

/**
 * 资料编辑
 */

public class ProfileEditSchoolManager extends BaseManager {

    public ProfileEditSchoolDC schoolDC;

    public ProfileEditEngine schoolEngine;

    public ProfileEditSchoolManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        schoolDC = new ProfileEditSchoolDC(this, inflater, container);
        schoolEngine = new ProfileEditEngine(this);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1010:
                // The boolean given here matches the one in the load request: true for 1014 and
                // 1010, false for 1016 and 1017.
                schoolDC.onSchoolsLoaded((List) msg.obj, true);
                break;
            case 1017:
                schoolDC.onSchoolsLoaded((List) msg.obj, false);
                break;
            case 1015:
                schoolDC.showEmptyState();
                break;
            case 1014:
                // obj must be a String or null, and arg1 is passed to the engine unchanged.
                schoolEngine.loadSchools((String) msg.obj, msg.arg1, true);
                break;
            case 1016:
                schoolEngine.loadSchools((String) msg.obj, msg.arg1, false);
                break;
        }
    }
}
