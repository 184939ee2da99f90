package com.ixdevex.pengpeng.v3.dc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;

import java.util.List;

/**
 * Member grid with one extra "add member" cell placed after the visible members.
 */
public class GroupMembAdapter extends GroupMemberViewAdapter {


    View.OnClickListener clickListener;

    private int visibleCount;

    public GroupMembAdapter(Context context, List<GroupMemberModel> datas, View.OnClickListener listener) {
        super(context, datas);
        this.clickListener=listener;
        // With fewer than maxCount members, all are shown. Otherwise maxCount - 1 are shown, so
        // together with the add cell the grid holds maxCount. For example, maxCount 8 and 10
        // members give 7 + 1 = 8.
        if (datas.size() < maxCount) {
            visibleCount = datas.size();
        } else {
            visibleCount = maxCount - 1;
        }
    }

    @Override
    public void setDatas(List<GroupMemberModel> datas) {
        if (datas.size() < maxCount) {
            visibleCount = datas.size();
        } else {
            visibleCount = maxCount - 1;
        }
        super.setDatas(datas);
    }
    @Override
    public int getCount() {
        return visibleCount+1;
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        // The cell at index visibleCount is the add button, the others member cells. A new cell is
        // built when no convertView is passed or it is of the other kind (the add button carries no
        // holder tag); a recycled member cell is bound to its member again.
        if (convertView == null || (convertView.getTag() == null) != (position == visibleCount)){
            if (position != visibleCount) {
                convertView = super.getView(position,null,parent);
            } else {
                convertView = inflater.inflate(R.layout.chat_item_group_add_btn, parent, false);
                convertView.setOnClickListener(clickListener);
            }
        } else if (position != visibleCount) {
            convertView = super.getView(position,convertView,parent);
        }
        return convertView;
    }
}
