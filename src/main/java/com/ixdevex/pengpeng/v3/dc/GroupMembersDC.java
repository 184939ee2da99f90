/*
 * Shows a group's members. setGroupInfo hands the group's own member list to the adapter along
 * with the editable flag. removeMember takes one entry out of that same list, then refreshes the
 * rows and the count in the header.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.GroupMembersAdapter;

import java.util.ArrayList;

/**
 * 群成员: the member list with the member count in the header; members may be removed when the
 * page is editable.
 */
public class GroupMembersDC extends BaseDC {
    private TextView titleText;
    private GroupMembersAdapter adapter;

    public GroupMembersDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflater.inflate(R.layout.v3_layout_group_members, parent, false);
        view.findViewById(R.id.back).setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.group_members_title);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        // Starts with an empty list so the list view has an adapter before any group arrives;
        // setGroupInfo replaces it.
        adapter = new GroupMembersAdapter(manager, new ArrayList<GroupMemberModel>());
        listView.setAdapter(adapter);
    }

    public void setGroupInfo(GroupInfoModel groupInfo, boolean editable) {
        // groupInfo and its member list must not be null here.
        titleText.setText(context.getString(R.string.v3_member_count, groupInfo.getMemberModels().size()));
        adapter.setGroupInfo(groupInfo);
        // The adapter now holds the very list returned by getMemberModels, not a copy, so
        // removeMember changes that list as well.
        adapter.datas = groupInfo.getMemberModels();
        adapter.setEditable(editable);
    }

    public void removeMember(GroupMemberModel member) {
        // Removal matches by equals. A member not in the list changes nothing, but the header is
        // still rewritten with the unchanged count.
        adapter.datas.remove(member);
        adapter.notifyDataSetChanged();
        titleText.setText(context.getString(R.string.v3_member_count, adapter.getCount()));
    }
}
