/*
 * Hosts ProfilePointIntroDC as the main view and closes the screen with its exit animation on the
 * back key or the left title button; handleMessage ignores every message.
 */
package com.ixdevex.pengpeng.profile;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;

public class ProfilePointIntroManager extends BaseManager {

    ProfilePointIntroDC introDC;
    public ProfilePointIntroManager(BaseActivity ppActivity) {
        super(ppActivity);

        introDC = new ProfilePointIntroDC(ppActivity, R.layout.profile_point_intro_dc, this);
        setMainDC(introDC);
    }

    @Override
    public boolean backOnKeyDown() {
        context.finishAnimation();
        return true;
    }

    @Override
    public void handleMessage(Message msg) {


    }

    @Override
    public void onClicked(int viewId) {
        switch (viewId) {
            // Only btn_left closes the screen; every other view id reaches default and does
            // nothing.
            case R.id.btn_left:
                context.finishAnimation();
                break;
            default:
                break;
        }
    }
}
