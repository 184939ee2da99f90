/*
 * Shows a group's invite code. The constructor reads the group id from "KEY0", fills groupInfo
 * locally and calls inviteMember with 2, with this class as the listener; onResponse then puts the
 * token and time on GroupQrcodeDC or reports the error.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupResponseModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.GroupQrcodeDC;
import com.ixdevex.pplib.dao.DaoResponse;

public class GroupQrcodeManager extends BaseManager implements DaoResponse.Listener<GroupResponseModel> {

    public GroupQrcodeDC qrcodeDC;
    /**
     * Stays null when no group id was given, since the DAO is only created inside the
     * constructor's check.
     */
    GroupDao groupDao;
    GroupInfoModel groupInfo = new GroupInfoModel();

    public GroupQrcodeManager(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        this.qrcodeDC = new GroupQrcodeDC(this, inflater, container);
        String groupId = context.getIntent().getStringExtra("KEY0");
        // Without a group id no request is made and no loading indicator is shown.
        if (groupId != null) {
            showLoading();
            groupInfo.setGroupId(groupId);
            GroupChatEngine.fillGroupInfo(groupInfo, context);
            qrcodeDC.setGroupInfo(groupInfo);
            groupDao = new GroupDaoImpl(context);
            groupDao.inviteMember(groupInfo.getGroupId(), 2, this);
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClicked(int viewId) {
        switch (viewId) {
            case R.id.back:
                backOnKeyDown();
                break;
        }
    }

    @Override
    public void onResponse(GroupResponseModel m) {
        // Loading is cleared before any branch runs, the null reply included.
        dismissLoading();
        if (m == null) {
            // A null reply uses an alert instead of a toast and keeps the screen open.
            showAlert(context.getString(R.string.group_error));
            qrcodeDC.showQrcode(null, 0);
        } else if ("N000000".equals(m.getCode())) {
            qrcodeDC.showQrcode(m.getToken(), m.getTime());
        } else if ("E000709".equals(m.getCode())) {
            qrcodeDC.showQrcode(null, 0);
            showToast(context.getString(R.string.group_permission_outoff));
            context.finishAnimation();
        } else if ("E000702".equals(m.getCode())) {
            qrcodeDC.showQrcode(null, 0);
            showToast(context.getString(R.string.group_enter_code_invalid_user));
            context.finishAnimation();
        } else if ("E000701".equals(m.getCode())) {
            qrcodeDC.showQrcode(null, 0);
            showToast(context.getString(R.string.group_enter_code_invalid_group));
            context.finishAnimation();
        } else {
            showToast(context.getString(R.string.group_error));
            qrcodeDC.showQrcode(null, 0);
        }
    }
}
