/*
 * Drives the screen where a user types an identifier to find another user. Clicks from the
 * screen's display controller come to onClicked. Empty input shows an alert and asks the
 * controller to validate its field. Non-empty input is passed to FriendsEngine.fetchProfile, and
 * that engine is built with this manager as its owner. The public showAlertWithMessage and jumpTo
 * methods give callers a way to show a one-button message or open a profile by user id.
 */
package com.ixdevex.pengpeng.friends.manager;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.friends.dc.AddFriendsByUidDC;
import com.ixdevex.pengpeng.model.MainFriendsRsModel;
import com.ixdevex.pengpeng.widget.CommonDialog;

public class AddFriendsByUidManager extends BaseManager {
    AddFriendsByUidDC addFriendsByUidDC;
    MainFriendsRsModel mainFriendsRsModel;
    FriendsEngine friendsEngine;

    public AddFriendsByUidManager(BaseActivity activity) {
        super(activity);
        // The controller is given this manager so its view events reach onClicked, and setMainDC
        // then registers it as the screen's main controller.
        addFriendsByUidDC = new AddFriendsByUidDC(activity, 2130903069, this);
        setMainDC(addFriendsByUidDC);
        mainFriendsRsModel = new MainFriendsRsModel(context);
        friendsEngine = new FriendsEngine(this, context);
    }

    @Override
    public void handleMessage(Message msg) {
    }


    @Override
    public void onClicked(int resId) {
        switch (resId) {
            case R.id.title_back:
                backOnKeyDown();
                break;
            case R.id.addfriends_query_next:
                String inputStr = addFriendsByUidDC.getPhoneOrUid();
                // TextUtils.isEmpty treats null and "" alike, so no profile request is ever made
                // for missing input.
                if (TextUtils.isEmpty(inputStr)) {
                    showAlert(context.getString(R.string.global_input_invalid));
                    addFriendsByUidDC.validateInput();
                } else {
                    friendsEngine.fetchProfile(inputStr);
                }

                break;
        }
    }

    @Override
    public boolean backOnKeyDown() {
        // Returns true to mark the back key as handled after finishAnimation is called on the
        // activity.
        context.finishAnimation();
        return true;
    }

    public void showAlertWithMessage(String message) {
        showAlert2(message);
    }

    public void jumpTo(String uid) {
        JumpUtils.jumpToProfileByUserId(context, uid);
    }

    /**
     * Builds a single-button dialog: only the left button is set, labelled with the OK string and
     * given a null listener, and the right button is hidden.
     */
    public void showAlert2(String message) {
        CommonDialog cd = new CommonDialog(context, 1);
        cd.setDesStr(message)
                .setLeftButton(R.string.global_ok, null);
        cd.getBtnright().setVisibility(View.GONE);
        context.showDialog(cd);
    }
}
