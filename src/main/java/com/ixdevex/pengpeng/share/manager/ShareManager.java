/*
 * Controls the share screen. Its constructor builds the ShareDC on the share_dc layout and
 * registers it as the main view, then creates the friends model, engine and invite-code manager it
 * keeps. Back handling closes the activity with its finish animation.
 */
package com.ixdevex.pengpeng.share.manager;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.friends.manager.AddFriendsByInviteCodeManager;
import com.ixdevex.pengpeng.model.MainFriendsRsModel;
import com.ixdevex.pengpeng.share.dc.ShareDC;

public class ShareManager extends BaseManager {

    ShareDC shareDC;
    MainFriendsRsModel friendsRsModel;
    FriendsEngine friendsEngine;
    AddFriendsByInviteCodeManager addFriendsByInviteCodeManager;

    public ShareManager(BaseActivity activity) {
        super(activity);

        shareDC = new ShareDC(activity, R.layout.share_dc, this);
        setMainDC(shareDC);

        friendsRsModel = new MainFriendsRsModel(context);
        friendsEngine = new FriendsEngine(this, context);
        addFriendsByInviteCodeManager = new AddFriendsByInviteCodeManager(context);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Receives the id of a clicked view. btn_back takes the same path as the hardware back key,
     * and ids not listed here do nothing.
     */
    @Override
    public void onClicked(int id) {
        switch (id) {
            case R.id.btn_back:
                backOnKeyDown();
                break;
            case R.id.first_share_option:
                context.getString(R.string.dynamics);
                break;
            case R.id.third_share_option:
                context.getString(R.string.wecaht_friends);
                break;
            case R.id.fourth_share_option:
                context.getString(R.string.wecaht_moments);
                break;
            case R.id.sixth_share_option:
                context.getString(R.string.more);
                break;
        }

    }

    @Override
    public boolean backOnKeyDown() {
        context.finishAnimation();
        return true;
    }

}
