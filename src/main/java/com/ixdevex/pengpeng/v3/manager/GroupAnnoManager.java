/*
 * Edits a group announcement and hands it back to the calling screen. The constructor makes the
 * view controller the main one and fills group info from the "KEY0" extra. The header's right
 * button checks the text. When IM is connected, it returns the trimmed text under "toAnno" with
 * RESULT_OK and closes. Back closes without a result, and no messages are handled.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.GroupAnnoDC;
import com.ixdevex.ppim.im.ImMsg;

public class GroupAnnoManager extends BaseManager {
    public GroupAnnoDC groupAnnoDC;
    GroupInfoModel groupInfo;

    public GroupAnnoManager(Fragment fragment, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(fragment, layoutInflater, viewGroup);
        groupAnnoDC = new GroupAnnoDC(this, layoutInflater, viewGroup);
        setMainDC(groupAnnoDC);
        loadGroupInfo();
    }

    /**
     * 获取群信息
     */
    private void loadGroupInfo() {
        // With no Intent or no "KEY0" extra, groupInfo stays null and the view controller gets no
        // group info.
        if (context.getIntent() != null) {
            String groupId = context.getIntent().getStringExtra("KEY0");
            if (groupId != null) {
                groupInfo = new GroupInfoModel();
                groupInfo.setGroupId(groupId);
                // The model starts with only the group id and is filled from local data before the
                // view controller receives it.
                GroupChatEngine.fillGroupInfo(groupInfo, context);
                groupAnnoDC.setGroupInfo(groupInfo);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClicked(int viewId) {
        switch (viewId) {
            case R.id.header_back:
                backOnKeyDown();
                break;
            case R.id.header_right:
                // Text is rejected when it is non-empty but only whitespace, such as "   ", or
                // exactly "null". An empty "" passes and is returned empty, and "  hi " passes and
                // is returned as "hi".
                if ((groupAnnoDC.getGroupAnno().length() > 0 && TextUtils.isEmpty(groupAnnoDC.getGroupAnno().trim())) || "null".equals(groupAnnoDC.getGroupAnno())) {
                    showAlert(context.getString(R.string.content_not_empty));
                } else {
                    // The result is only returned while IM is connected; otherwise a toast is
                    // shown and the screen stays open.
                    if (ImMsg.isConnected()) {
                        Intent intent = new Intent();
                        intent.putExtra("toAnno", groupAnnoDC.getGroupAnno().trim());
                        context.setResult(context.RESULT_OK, intent);
                        context.finishAnimation();
                    } else {
                        showToast(2131166112);
                    }

                }
                break;
        }
    }

    @Override
    public boolean backOnKeyDown() {
        context.finishAnimation();
        return true;
    }

}
