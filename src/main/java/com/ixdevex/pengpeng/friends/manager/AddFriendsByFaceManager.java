/*
 * Runs the form page of the face-based add flow. It validates a friend's name and phone, stores
 * them in static fields and sends an invite through FriendsEngine, then reacts to the engine's
 * message, to avatar upload results and to IM events. The static fields carry entered data and
 * upload state across the managers of AddFriendsByFaceActivity; the confirm manager reads
 * friendPhone and uploadedUid to build its invite text. A 1002 message stores the returned uid and
 * moves the activity to inviteTakePhotoManager. A successful avatar upload sets uploadedUid and
 * moves it to faceConfirmManager. Reward IM events are forwarded to the confirm manager's
 * setResultInfo.
 */
package com.ixdevex.pengpeng.friends.manager;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.friends.activity.AddFriendsByFaceActivity;
import com.ixdevex.pengpeng.friends.dc.AddFriendsByFaceDC;
import com.ixdevex.pengpeng.init.InitRegModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.HashMap;

public class AddFriendsByFaceManager extends BaseManager implements Uploader.UploaderListener {
    public static String uid;
    public static String avatarUrl;
    public static String friendName;
    public static String friendPhone;
    public static String inviteMessage;
    public static String uploadedUid;
    /**
     * Set true on a 1002 message and reset, together with avatarUrl, on back.
     */
    public static boolean uploadSucceeded = false;
    /** Path of the photo that AddFriendsByQrCodeActivity saved last. */
    public static String savedImagePath;
    /**
     * The four values that the confirm page shows (AddFriendsByFaceConfirmDC.refreshLabels). Only
     * the answer to the invite request would fill them, and the code names no URL for that request
     * (see FriendsEngine.inviteUser), so they stay null and the labels empty.
     */
    public static String h;
    public static String i;
    public static String j;
    public static String k;
    InitRegModel initRegModel;
    AddFriendsByFaceDC faceDC;
    FriendsEngine friendsEngine;
    Bundle pendingBundle = null;

    public AddFriendsByFaceManager(BaseActivity context) {
        super(context);
        faceDC = new AddFriendsByFaceDC(context, 2130903066, this);
        setMainDC(faceDC);
        initRegModel = new InitRegModel();
        friendsEngine = new FriendsEngine(this, context);
        // Registered for IM events. It is unregistered on back, or when an event arrives after
        // the activity has started finishing.
        EventUtils.register(this);
    }

    @Override
    public boolean backOnKeyDown() {
        // Clears the static upload state before leaving, so a later visit does not start from the
        // previous result.
        uploadSucceeded = false;
        avatarUrl = null;
        EventUtils.unregister(this);
        context.finishAnimation();
        return true;
    }

    @Override
    public void onClicked(int id) {
        switch (id) {
            case 2131363154:
                backOnKeyDown();
                break;
            case 2131361945:
                // Each gender button loads its own invite-message resource and logs its own
                // statistics event, then submits with "M" or "F".
                inviteMessage = context.getString(2131165246);
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_locale_add_page_invite_male"));
                submitFriendInfo("M");
                break;
            case 2131361946:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_locale_add_page_invite_female"));
                submitFriendInfo("F");
                inviteMessage = context.getString(2131165245);
                break;
        }
    }

    public void submitFriendInfo(String gender) {
        // validateFriendInfo shows its own alert on failure. Only input that passes is copied into
        // the static fields and sent, together with the current user id and the gender.
        if (!validateFriendInfo()) {
            return;
        }
        friendName = faceDC.getUsername();
        friendPhone = faceDC.getMobileNumber();
        Json friendJson = new Json();
        friendJson.putObject("uid", UserConfigs.getUserId());
        friendJson.putObject("friendName", friendName);
        friendJson.putObject("friendPhone", friendPhone);
        friendJson.putObject("friendGender", gender);
        friendsEngine.inviteUser(friendJson);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1002) {
            // The uid arrives in msg.obj, which must be non-null for toString.
            uid = msg.obj.toString();
            uploadSucceeded = true;
            returnToMainPage();
            LogInfo.log("Uid" + uid);
        }
    }

    @Override
    public View getMainDC() {
        // The inputs are cleared each time the page view is fetched, so a return to this page
        // shows an empty form.
        faceDC.clearInputs();
        return super.getMainDC();
    }

    void returnToMainPage() {
        // Switches the activity to its inviteTakePhotoManager.
        AddFriendsByFaceActivity.instance.setMainManager(AddFriendsByFaceActivity.instance.inviteTakePhotoManager);
    }

    public boolean validateFriendInfo() {
        // Checks run in order and alert only on the first failure: a null or empty name, a name
        // that fails Utils.isWithinLength(name, 16), then a null phone or one failing
        // Utils.isLongerThanFive. For example, an empty name alerts at once and the phone is not
        // checked. Only the length failure moves focus to the name field.
        boolean result = false;
        String phoneNumber = faceDC.getMobileNumber();
        String username = faceDC.getUsername();

        if (username == null || "".equals(username) || username.length() < 1) {
            showAlert(context.getString(2131166424));
        } else if (!Utils.isWithinLength(username, 16)) {
            faceDC.focusUsername();
            showAlert(context.getString(2131166425));
        } else if (phoneNumber == null || !Utils.isLongerThanFive(phoneNumber)) {
            showAlert(context.getString(2131165964));
        } else {
            result = true;
        }

        return result;
    }

    public void showErrorDialog(String message) {
        showDialogMessage(message);
    }

    public void showDialogMessage(String str) {
        // One-button dialog: the left button gets no listener and the right button is hidden.
        CommonDialog dialog = new CommonDialog(context, 1);
        dialog.setDesStr(str).setLeftButton(2131165211, null);
        dialog.getBtnright().setVisibility(View.GONE);
        context.showDialog(dialog);
    }

    /**
     * 上传头像
     */
    public String uploadAvatar(String filePath) {
        // Sends the static uid, module "avatar" and a desc of "Android" + app version name +
        // "register". The result comes back to onUploadResult through this listener, and the
        // method returns an empty string in every case.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", uid);
        map.put("module", "avatar");
        map.put("desc", "Android" + UserConfigs.getAppVersionName(context) + "register");
        Uploader.startUpload(context, Uploader.UploadType.IMAGE_AVATAR, filePath, map, this);

        return "";
    }

    @Override
    public void onUploadResult(String tag, Uploader.UploadType uploadType, Json json) {
        // On success it clears avatarUrl, copies uid into uploadedUid for the confirm page and
        // switches to faceConfirmManager. A null json or a non-OK code keeps this page and alerts.
        // Both paths dismiss the loading indicator.
        if (json != null && BaseModel.isCodeOK(json.getString("code"))) {
            avatarUrl = null;
            LogInfo.log("url" + json.getJson("data").getString("url"));
            uploadedUid = uid;
            dismissLoading();
            AddFriendsByFaceActivity.instance.setMainManager(AddFriendsByFaceActivity.instance.faceConfirmManager);
        }
        else {
            dismissLoading();
            showAlert(context.getString(2131166113));
        }
    }

    public void onEventMainThread(ImMsgPack msg) {
        // Acts only on packets of type 0 whose MType equals "6", compared as a string ignoring
        // case. Their point and reason go to the confirm manager, which shows them on its next
        // delayed toast. Once the activity is finishing, the next event unregisters this manager
        // instead.
        if (!context.isFinishing()) {
            if (msg.getType() == 0 && String.valueOf(6).equalsIgnoreCase(msg.getMType())) {
                Json json = new Json(msg.getBody());
                int rewardPoint = json.getInt("point");
                String reason = json.getString("reason");
                AddFriendsByFaceActivity.instance.faceConfirmManager.setResultInfo(rewardPoint, reason);
            }
        }
        else {
            EventUtils.unregister(this);
        }
    }


}
