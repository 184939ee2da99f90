/*
 * Edits a group's name. The constructor looks up the group passed as "KEY0" and shows its current
 * name. A tap on the rename button returns the typed name to the caller under "toName" with
 * RESULT_OK. Every click closes the screen, except a rename tap with an empty name.
 */
package com.ixdevex.pengpeng.group.chat.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.group.chat.dc.GroupRenameDC;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;

/**
 * 修改群名称: shows the group's current name and hands the new one back to the caller as
 * "toName" with RESULT_OK; the caller sends it to the server.
 */
public class GroupRenameManager extends BaseManager {
    GroupRenameDC renameDC;
    GroupInfoModel groupInfo = new GroupInfoModel();

    public GroupRenameManager(BaseActivity activity) {
        super(activity);
        renameDC = new GroupRenameDC(activity, R.layout.activity_group_rename, this);
        setMainDC(renameDC);
        Intent intent = context.getIntent();
        // Without a "KEY0" extra, no group is looked up and the name field starts as the layout
        // leaves it.
        if (intent != null && intent.getStringExtra("KEY0") != null) {
            groupInfo.setGroupId(intent.getStringExtra("KEY0"));
            GroupChatEngine.fillGroupInfo(groupInfo, context);
            renameDC.showGroupName(groupInfo);
        }
    }

    @Override
    public void onClicked(int viewId) {
        if (viewId == R.id.renameButton) {
            String name = renameDC.getGroupNewName();
            if (TextUtils.isEmpty(name)) {
                showToast(R.string.msg_not_empty);
                return;
            }
            Intent data = new Intent();
            data.putExtra("toName", name);
            context.setResult(Activity.RESULT_OK, data);
        }
        // Every other view id also reaches this line, so those clicks close the screen without
        // setting RESULT_OK.
        context.finishAnimation();
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
