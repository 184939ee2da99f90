/*
 * Builds and sends a request to join a group. setInfoModel stores the target group and shows its
 * name. The send button combines the typed note with the signed-in user's id, name, avatar and
 * gender into a GroupApplyModel addressed to the group's creator. Back only closes the page.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.chat.GroupApplyModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.utils.MsgUtils;

/**
 * 申请入群: the user writes a short note and the application goes to the group's creator, who
 * agrees or refuses it on the group message page.
 */
public class GroupJoinApplyDC extends TitleBaseDC {
    /**
     * Null until setInfoModel runs; sendApply refuses to send without it.
     */
    private GroupInfoModel infoModel;
    private TextView groupNameText;
    private EditText applyInput;

    public GroupJoinApplyDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflater.inflate(R.layout.v3_layout_group_join_apply, null);
        view.setOnTouchListener(this);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitle(context.getString(R.string.group_join_apply_title));
        title.setLeftText(context.getString(R.string.back));
        title.getLeftBtn().setOnClickListener(this);
        groupNameText = (TextView) view.findViewById(R.id.group_info_name);
        applyInput = (EditText) view.findViewById(R.id.group_join_apply_input);
        view.findViewById(R.id.group_join_apply_send).setOnClickListener(this);
    }

    public void setInfoModel(GroupInfoModel infoModel) {
        this.infoModel = infoModel;
        if (infoModel != null) {
            groupNameText.setText(infoModel.getGroupName());
        }
    }

    @Override
    public void onClicked(View v) {
        if (v.getId() == R.id.group_join_apply_send) {
            sendApply();
        } else {
            // Any click other than send closes the page without hiding the keyboard or sending
            // anything.
            manager.context.finishAnimation();
        }
    }

    private void sendApply() {
        // The group must be known and have a creator id, because the creator is the recipient.
        // This check runs before the note is read, so a missing group shows its own toast even
        // when the note is empty.
        if (infoModel == null || TextUtils.isEmpty(infoModel.getCreatorUid())) {
            manager.showToast(R.string.group_not_exist);
            return;
        }
        // Trimmed, so a note of only spaces counts as empty.
        String note = applyInput.getText().toString().trim();
        if (TextUtils.isEmpty(note)) {
            manager.showToast(R.string.msg_not_empty);
            return;
        }
        GroupApplyModel apply = new GroupApplyModel();
        apply.setGid(infoModel.getGroupId());
        apply.setGroupName(infoModel.getGroupName());
        apply.setUid(UserConfigs.getUserId());
        apply.setUsername(UserConfigs.getUserName());
        apply.setAvater(UserConfigs.getUserAvatar());
        apply.setGender(UserConfigs.getUserGender());
        apply.setC(note);
        // Stamped with the device clock, in milliseconds since the epoch.
        apply.setTime(System.currentTimeMillis());
        MsgUtils.sendGroupApply(apply, infoModel.getCreatorUid());
        // Only this path closes the page; both early returns above keep it open with the typed
        // note intact.
        hideInput();
        manager.showToast(R.string.group_join_apply_sent);
        manager.context.finishAnimation();
    }
}
