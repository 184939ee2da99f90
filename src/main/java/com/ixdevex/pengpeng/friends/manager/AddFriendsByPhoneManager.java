/*
 * Searches for a friend by phone number. Three click ids open the country picker with request code
 * 1004. The search id reads the typed number and country code, checks them with
 * Utils.checkPhoneNumber and, on success, asks FriendsEngine to search the number prefixed by
 * Utils.formatCodeWithPlus(code). setCountryInfo, showMessage and jumpToPage let other code update
 * the country field, show an alert or open a profile; none is called within this class.
 * showInviteDialog offers a jump to the invite-code page.
 */
package com.ixdevex.pengpeng.friends.manager;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.friends.activity.AddFriendsByInviteCodeActivity;
import com.ixdevex.pengpeng.friends.dc.AddFriendsByPhoneDC;
import com.ixdevex.pengpeng.init.ui.SelectCountryActivity;
import com.ixdevex.pengpeng.model.MainFriendsRsModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.widget.CommonDialog;

public class AddFriendsByPhoneManager extends BaseManager {
    AddFriendsByPhoneDC phoneDC;
    MainFriendsRsModel friendsModel;
    FriendsEngine friendsEngine;

    public AddFriendsByPhoneManager(BaseActivity context) {
        super(context);
        phoneDC = new AddFriendsByPhoneDC(context, 2130903068, this);
        setMainDC(phoneDC);
        friendsModel = new MainFriendsRsModel(context);
        friendsEngine = new FriendsEngine(this, context);
    }

    @Override
    public boolean backOnKeyDown() {
        context.finishAnimation();
        return true;
    }

    @Override
    public void onClicked(int id) {
        switch (id) {
            case 2131363154:
                backOnKeyDown();
                break;
            case 2131361951:
            case 2131361953:
            case 2131361955:
                Intent intent = new Intent(context, SelectCountryActivity.class);
                context.startActivityForResultAnimation(intent, 1004);
                break;
            case 2131361958:
                String username = phoneDC.getPhoneOrUid();
                // 86 is the fallback when the country field cannot be parsed. For example, "+44"
                // becomes 44, while "" or "abc" leaves 86. Any exception from getCountryNo or the
                // parse is swallowed.
                int countryNo = 86;
                try {
                    countryNo = Integer.parseInt(phoneDC.getCountryNo().replace("+", ""));
                } catch (Exception e) {
                }
                // A null or empty entry gets one alert before the format check. A number that
                // fails the check gets a different alert and no search.
                if (TextUtils.isEmpty(username)) {
                    showAlert(context.getString(2131165965));
                } else if (Utils.checkPhoneNumber(countryNo, username)) {
                    friendsEngine.searchByPhone(Utils.formatCodeWithPlus(countryNo) + username);
                } else {
                    showAlert(context.getString(2131165964));
                }
                break;
        }
    }

    /**
     * The right button opens the invite-code page through InviteCodeClickListener. The left
     * button has no listener.
     */
    public void showInviteDialog() {
        CommonDialog dialog = new CommonDialog(context, 1);
        dialog.setDesStr(2131165667).setLeftButton(2131165210, null)
                .setRightButton(2131165211, new InviteCodeClickListener(this));
        context.showDialog(dialog);
    }


    @Override
    public void handleMessage(Message msg) {

    }

    public void showMessage(String str) {
        showAlert(str);
    }

    public void setCountryInfo(String nameStr, int countryNo) {
        phoneDC.setCountry(nameStr, countryNo);
    }

    public void jumpToPage(String userId) {
        JumpUtils.jumpToProfileByUserId(context, userId);
    }

    /**
     * Keeps the manager only to reach its context when the button is clicked.
     */
    static class InviteCodeClickListener implements CommonDialog.CommonOnClickListener {
        final AddFriendsByPhoneManager manager;

        InviteCodeClickListener(AddFriendsByPhoneManager manager) {
            this.manager = manager;
        }


        @Override
        public void onClick(CommonDialog dialog) {
            JumpUtils.jumpTo(this.manager.context, AddFriendsByInviteCodeActivity.class);
        }
    }
}
