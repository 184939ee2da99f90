/*
 * Shows a paged list of invited friends. The constructor asks InviteFriMedalEngine, which is given
 * this manager, for the first page of 50. handleMessage applies incoming message codes to the
 * InviteFriMedalListDC view, adding results and turning the swipe-refresh and load-more indicators
 * off.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.InviteFriMedalListDC;
import com.ixdevex.pengpeng.v3.engine.InviteFriMedalEngine;

import java.util.List;

public class InviteFriMedalListManager extends BaseManager {

    InviteFriMedalEngine medalEngine;
    public InviteFriMedalListDC medalListDc;

    public InviteFriMedalListManager(Fragment fragment, LayoutInflater inflates, ViewGroup container) {
        super(fragment, inflates, container);
        this.medalListDc = new InviteFriMedalListDC(this, inflates, container);

        this.medalEngine = new InviteFriMedalEngine(this);
        medalEngine.loadInviteFriends(1, 50, true);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // reload from the first page
            case 10001:
                medalEngine.loadInviteFriends(1, 50, true);
                break;

            // Both result codes hand msg.obj to appendModels as a raw List: 10003 passes true and
            // 10004 passes false. Only 10004 also stops the load-more indicator.
            case 10003:
                medalListDc.appendModels((List) msg.obj, true);
                medalListDc.setSwipeRefresh(false);
                break;

            case 10004:
                medalListDc.appendModels((List) msg.obj, false);
                medalListDc.setSwipeRefresh(false);
                medalListDc.stopLoading();
                break;

            // load the page given in arg1
            case 10002:
                medalListDc.setSwipeRefresh(true);
                medalEngine.loadInviteFriends(msg.arg1, 50, false);
                break;

            // Ends both indicators without changing the list.
            case 10007:
                medalListDc.setSwipeRefresh(false);
                medalListDc.stopLoading();
                break;

            // A network error stops only the swipe refresh; the load-more indicator keeps its
            // state.
            case 10:
                showToast(R.string.pp_info_network_error);
                medalListDc.setSwipeRefresh(false);
                break;

            default:
                break;
        }
    }
}
