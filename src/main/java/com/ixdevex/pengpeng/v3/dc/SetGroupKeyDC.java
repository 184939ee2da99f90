/*
 * Edits a group's join key. setGroupinfo stores the group and loads its switch, question and
 * answer into the form. The save button validates the form and sends a request built from it, the
 * signed-in user's id and the group's id. Nothing is sent until setGroupinfo has stored a group.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.v3.request.GroupUpdateRequest;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.PengSwitcher;

/**
 * The group's join key: a question and its answer, on or off. Save sends a GroupUpdateRequest to
 * the manager as 1010 (update the group settings).
 */
public class SetGroupKeyDC extends TitleBaseDC {

    /**
     * Set by setGroupinfo; save is ignored while it is null.
     */
    private GroupInfoModel groupInfo;
    private PengSwitcher keySwitcher;
    private EditText questionEdit;
    private EditText answerEdit;

    public SetGroupKeyDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        this.view = inflateView(R.layout.v3_set_group_key);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.set_group_key_title);
        initLeftBack();
        keySwitcher = (PengSwitcher) view.findViewById(R.id.set_group_key_switch);
        questionEdit = (EditText) view.findViewById(R.id.set_group_key_question);
        answerEdit = (EditText) view.findViewById(R.id.set_group_key_answer);
        title.setRightText(R.string.save);
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupInfo == null) {
                    return;
                }
                boolean on = keySwitcher.isChecked();
                String question = questionEdit.getText().toString().trim();
                String answer = answerEdit.getText().toString().trim();
                // A key that is switched on needs both a question and an answer.
                if (on && (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer))) {
                    // For example, switched on with a question but a blank answer: this toast
                    // shows and nothing is sent. When switched off, blank fields pass.
                    manager.showToast(R.string.set_group_key_empty);
                    return;
                }
                hideInput();
                GroupUpdateRequest request = new GroupUpdateRequest();
                request.setUid(UserConfigs.getUserId());
                request.setGid(groupInfo.getGroupId());
                // The switch maps to 1 or 0, the same encoding setGroupinfo reads back.
                request.setHasCommand(on ? 1 : 0);
                // The question and answer are sent as typed even when the key is off.
                request.setCommandQuestion(question);
                request.setCommandAnswer(answer);
                manager.sendMessage(manager.obtainMessage(1010, request));
            }
        });
    }

    public void setGroupinfo(GroupInfoModel info) {
        groupInfo = info;
        // A null group clears the stored one but leaves the form as it was.
        if (info != null) {
            // Only a value of exactly 1 turns the switch on; any other value shows as off.
            keySwitcher.setChecked(info.getHasCommand() == 1);
            questionEdit.setText(info.getCommandQuestion());
            answerEdit.setText(info.getCommandAnswer());
        }
    }
}
