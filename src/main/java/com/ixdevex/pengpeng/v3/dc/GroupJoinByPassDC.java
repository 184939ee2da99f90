/*
 * Lets a user join a group by answering its key question. setGroupInfo shows the group name and
 * question, and the submit button posts the trimmed answer to the manager's Handler. The page
 * never checks the answer itself and stays open after submitting.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;

/**
 * 口令入群: shows the group's question; the answer entered is posted to the manager as message
 * 1010.
 */
public class GroupJoinByPassDC extends TitleBaseDC {
    private TextView groupNameText;
    private TextView questionText;
    private EditText answerInput;

    public GroupJoinByPassDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflater.inflate(R.layout.v3_layout_group_join_bypass, null);
        view.setOnTouchListener(this);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitle(context.getString(R.string.group_join_pass_title));
        title.setLeftText(context.getString(R.string.back));
        title.getLeftBtn().setOnClickListener(this);
        groupNameText = (TextView) view.findViewById(R.id.group_info_name);
        questionText = (TextView) view.findViewById(R.id.group_join_pass_question);
        answerInput = (EditText) view.findViewById(R.id.group_join_pass_input);
        view.findViewById(R.id.group_join_pass_submit).setOnClickListener(this);
    }

    public void setGroupInfo(GroupInfoModel groupInfo) {
        // A null group leaves both labels unchanged.
        if (groupInfo != null) {
            groupNameText.setText(groupInfo.getGroupName());
            questionText.setText(groupInfo.getCommandQuestion());
        }
    }

    @Override
    public void onClicked(View v) {
        if (v.getId() == R.id.group_join_pass_submit) {
            String answer = answerInput.getText().toString().trim();
            // An answer made only of spaces is caught here and never reaches the manager.
            if (TextUtils.isEmpty(answer)) {
                manager.showToast(R.string.msg_not_empty);
            } else {
                // Only a non-empty answer hides the keyboard and goes out; the page is not closed
                // on this path.
                hideInput();
                manager.obtainMessage(1010, answer).sendToTarget();
            }
        } else {
            // Every other click closes the page; the title's left button is the only other view
            // wired here.
            manager.context.finishAnimation();
        }
    }
}
