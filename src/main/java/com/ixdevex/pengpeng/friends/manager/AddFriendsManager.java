/*
 * Serves the add-friends menu screen. Each tapped entry first counts a named usage event through
 * StatisticsManager, then opens the activity for that way of adding a friend: face, contacts,
 * invite code, QR scan or user id. The title-bar back button goes through the same path as the
 * back key, which closes the screen. There are two constructors, and only the one taking an extra
 * argument sets extraOpened and registers the display controller with setMainDC.
 */
package com.ixdevex.pengpeng.friends.manager;

import android.content.Intent;
import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.friends.activity.AddFriendsByFaceActivity;
import com.ixdevex.pengpeng.friends.activity.AddFriendsByInviteCodeActivity;
import com.ixdevex.pengpeng.friends.activity.AddFriendsByPhoneActivity;
import com.ixdevex.pengpeng.friends.activity.AddFriendsByUidActivity;
import com.ixdevex.pengpeng.friends.dc.AddFriendsDC;
import com.ixdevex.pengpeng.model.MainFriendsRsModel;
import com.ixdevex.pengpeng.qrcode.CaptureActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;

public class AddFriendsManager extends BaseManager {
    public AddFriendsDC addFriendsDC;
    MainFriendsRsModel mainFriendsRsModel;
    FriendsEngine friendsEngine;
    /**
     * True only when the two-argument constructor built this manager, false for the one-argument
     * constructor.
     */
    public boolean extraOpened = false;

    public AddFriendsManager(BaseActivity activity) {
        super(activity);
        addFriendsDC = new AddFriendsDC(activity, 2130903065, this);
        mainFriendsRsModel = new MainFriendsRsModel(context);
        friendsEngine = new FriendsEngine(this, context);
    }

    public AddFriendsManager(BaseActivity activity, Object extra) {
        super(activity);
        extraOpened = true;
        addFriendsDC = new AddFriendsDC(activity, 2130903065, this);
        setMainDC(addFriendsDC);
        mainFriendsRsModel = new MainFriendsRsModel(context);
        friendsEngine = new FriendsEngine(this, context);
    }

    /**
     * Starts the given activity class through startActivityAnimation on the hosting activity, with
     * no extras attached to the intent.
     */
    private void openActivity(Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivityAnimation(intent);
    }

    @Override
    public void handleMessage(Message msg) {
    }


    @Override
    public void onClicked(int resId) {
        switch (resId) {
            case R.id.layout_friends_add_from_face:
                // Each case counts its event before opening its screen, and each entry has its own
                // event name so the entries can be told apart in the statistics.
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_add_page_locale"));
                openActivity(AddFriendsByFaceActivity.class);
                break;
            case R.id.layout_friends_add_from_contact:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_add_page_mobile"));
                openActivity(AddFriendsByPhoneActivity.class);
                break;
            case R.id.layout_friends_add_from_share:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_add_page_share"));
                openActivity(AddFriendsByInviteCodeActivity.class);
                break;
            case R.id.layout_friends_add_from_qr:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_add_page_qr_code"));
                openActivity(CaptureActivity.class);
                break;
            case R.id.layout_friends_add_from_ppid:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_add_page_pengpeng"));
                openActivity(AddFriendsByUidActivity.class);
                break;
            case R.id.title_back:
                backOnKeyDown();
                break;
        }
    }

    @Override
    public boolean backOnKeyDown() {
        // Closes the activity via finishAnimation and returns true so the back key counts as
        // handled.
        context.finishAnimation();
        return true;
    }
}
