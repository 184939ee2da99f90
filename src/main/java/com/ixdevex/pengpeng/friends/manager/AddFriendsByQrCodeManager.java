/*
 * Runs the QR-code add page. The gender buttons send an invite for the friend held in the static
 * friendName and friendPhone fields, which this class never sets, so they must be filled before a
 * click. When FriendsEngine answers with a 1002 message, the uid is stored and an image upload
 * starts with qrAvatarGender as its path argument. A successful upload stores the returned URL in
 * the static avatarUrl; a failed one changes nothing.
 */
package com.ixdevex.pengpeng.friends.manager;

import android.os.Bundle;
import android.os.Message;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.friends.dc.AddFriendsByQrCodeDC;
import com.ixdevex.pengpeng.init.InitRegModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.ppim.im.utils.Json;

import java.util.HashMap;

public class AddFriendsByQrCodeManager extends BaseManager implements Uploader.UploaderListener {
    public static String uid;
    public static String avatarUrl;
    public static String qrAvatarGender;
    public static String friendName;
    public static String friendPhone;

    InitRegModel initRegModel;
    AddFriendsByQrCodeDC qrCodeDC;
    FriendsEngine friendsEngine;
    Bundle pendingBundle = null;

    public AddFriendsByQrCodeManager(BaseActivity context) {
        super(context);
        qrCodeDC = new AddFriendsByQrCodeDC(context, 2130903063, this);
        setMainDC(qrCodeDC);
        initRegModel = new InitRegModel();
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
            case 2131361945:
                submitFriendInfo("M");
                break;
            case 2131361946:
                submitFriendInfo("F");
                break;
        }
    }

    public void submitFriendInfo(String gender) {
        // Sends without any validation, unlike the face page.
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
            // msg.obj must be non-null for toString.
            uid = msg.obj.toString();
            uploadAvatar(qrAvatarGender);
            LogInfo.log("Uid" + uid);
        }
    }


    /**
     * 上传头像
     */
    public String uploadAvatar(String filePath) {
        // Unlike the face manager's upload, this one sends the current user id rather than the
        // static uid, a fixed desc and the IMAGE type. It returns an empty string in every case.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", UserConfigs.getUserId());
        map.put("module", "avatar");
        map.put("desc", "Android_Avatar_1.2.0");
        Uploader.startUpload(context, Uploader.UploadType.IMAGE, filePath, map, this);
        return "";
    }

    @Override
    public void onUploadResult(String tag, Uploader.UploadType uploadType, Json json) {
        // Only the success path acts; otherwise avatarUrl keeps its previous value.
        if (json != null && BaseModel.isCodeOK(json.getString("code"))) {
            LogInfo.log("url" + json.getJson("data").getString("url"));
            avatarUrl = json.getJson("data").getString("url");
        }
    }
}
