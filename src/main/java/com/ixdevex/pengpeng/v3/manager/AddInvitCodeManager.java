/*
 * Handles the results of checking an invite code. A verification request shows a spinner and hands
 * the code to InviteFriMedalEngine, and each reply case clears the spinner and shows a toast. On
 * success the code, minus its last six characters, is stored in the user profile and recorded as a
 * friend. It is then sent an IM message of type 53 carrying this user's id, a
 * ProInviteCodeUpdateModel event is posted, and the screen closes.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.v3.ProInviteCodeUpdateModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.AddInvitCodeDC;
import com.ixdevex.pengpeng.v3.engine.InviteFriMedalEngine;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.utils.StringEscapeUtils;

public class AddInvitCodeManager extends BaseManager {

    public AddInvitCodeDC addInvitCodeDc;

    private InviteFriMedalEngine inviteFriMedalEngine;

    public AddInvitCodeManager(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        addInvitCodeDc = new AddInvitCodeDC(this, inflater, container);

        inviteFriMedalEngine = new InviteFriMedalEngine(this);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                //校验邀请码
                showLoading();
                // msg.obj must hold the entered code as a String; the cast fails on any other
                // type.
                inviteFriMedalEngine.verifyInviteCode((String) msg.obj);
                break;
            case 10:
                dismissLoading();
                showToast(2131166113);
                break;
            case 10003:

                dismissLoading();
                String inviteCode = (String) msg.obj;
                //去掉末尾6位
                inviteCode = inviteCode.substring(0, inviteCode.length() - 6);
                UserConfigs.getProfile().setInvitepp(inviteCode);
                UserDaoImpl.onFriendAdded(context, inviteCode);
                //发送消息本身
                ImMsgPack sendMsgPack = new ImMsgPack();
                // The shortened code serves as the peer id, both as the recipient here and in
                // onFriendAdded above, while the extra carries this user's own id.
                sendMsgPack.setMType(String.valueOf(53));
                sendMsgPack.setExtra(UserConfigs.getUserId());
                sendMsgPack.setTo(inviteCode);

                Json textJson = new Json();
                textJson.putObject("c", StringEscapeUtils.escapeJava("ok"));
                textJson.putInt("upt", 1);
                sendMsgPack.setJson(textJson);

                ImMsg.send(sendMsgPack);

                EventUtils.post(new ProInviteCodeUpdateModel());

                showToast(2131165249);

                // Closing comes last, so the profile, friend record, IM message and event are all
                // done before the screen goes away.
                context.finishAnimation();

                break;
            case 10007:
                dismissLoading();
                showToast(2131165247);
                break;
            case 120001:
                dismissLoading();
                showToast(2131165248);
                break;

        }
    }


}
