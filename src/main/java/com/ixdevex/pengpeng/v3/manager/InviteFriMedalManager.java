/*
 * Shows the invite-friend medal screen. The constructor clears the InviteFriMedalDC data and asks
 * InviteFriMedalEngine for the profile and the first 10 invited friends, and handleMessage applies
 * the replies.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.InviteFriMedalDC;
import com.ixdevex.pengpeng.v3.engine.InviteFriMedalEngine;

import java.util.List;

public class InviteFriMedalManager extends BaseManager {

    InviteFriMedalEngine medalEngine;
    public InviteFriMedalDC medalDc;

    public InviteFriMedalManager(Fragment fragment, LayoutInflater inflates, ViewGroup container) {
        super(fragment, inflates, container);
        this.medalDc = new InviteFriMedalDC(this, inflates, container);

        this.medalEngine = new InviteFriMedalEngine(this);
        // The view starts with null data before any request is sent.
        medalDc.setDatas(null);
        medalEngine.loadProfile();
        showLoading();
        medalEngine.loadInviteFriends(1, 10, true);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Each handled code dismisses the loading dialog shown in the constructor; only 10003
            // supplies a list, taken from msg.obj.
            case 10003:
                dismissLoading();
                medalDc.setDatas((List) msg.obj);
                break;
            case 10008:
                dismissLoading();
                medalDc.refreshTip();
                break;
            case 10:
                dismissLoading();
                showToast(R.string.pp_info_network_error);
                break;
            case 10007:
                dismissLoading();
                break;
            default:
                break;
        }
    }
}
