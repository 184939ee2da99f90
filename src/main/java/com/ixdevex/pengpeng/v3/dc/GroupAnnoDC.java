/*
 * Holds the group announcement editor: the constructor inflates the layout without attaching it
 * and wires both header buttons to this object, setGroupInfo loads the current text, and
 * getGroupAnno reads back whatever is typed, untrimmed.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;

/**
 * 编辑群公告: a header with back and save, and the announcement text, filled with the current
 * one.
 */
public class GroupAnnoDC extends BaseDC {
    private EditText annoInput;

    public GroupAnnoDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflater.inflate(R.layout.v3_layout_group_anno, parent, false);
        view.findViewById(R.id.header_back).setOnClickListener(this);
        view.findViewById(R.id.header_right).setOnClickListener(this);
        annoInput = (EditText) view.findViewById(R.id.group_anno_input);
    }

    public void setGroupInfo(GroupInfoModel groupInfo) {
        // A null description leaves the field as it is, so any earlier text stays.
        if (groupInfo.getGroupDesc() != null) {
            annoInput.setText(groupInfo.getGroupDesc());
            // Puts the cursor after the loaded text so typing appends to it.
            annoInput.setSelection(annoInput.getText().length());
        }
    }

    public String getGroupAnno() {
        return annoInput.getText().toString();
    }
}
