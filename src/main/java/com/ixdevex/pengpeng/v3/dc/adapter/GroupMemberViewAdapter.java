/*
 * Adapter for the row of member avatars in a group profile header. It shows at most maxCount
 * members, a limit read from an integer resource, and it marks the member whose uid equals the one
 * given to setCurrentUid. setDatas swaps in a new list and refreshes the grid. Each cell keeps a
 * GroupProfileMemberHolder in its tag.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;

import java.util.List;

public class GroupMemberViewAdapter extends PengBaseAdapter<GroupMemberModel> {
    String currentUid = "";
    /**
     * Protected so that GroupMembAdapter can size its member cells and its add button from the
     * same limit.
     */
    protected int maxCount;
    public GroupMemberViewAdapter(Context context, List<GroupMemberModel> datas) {
        super(context, datas);
        maxCount = context.getResources().getInteger(R.integer.group_profile_top_member_count);
    }

    public void setCurrentUid(String uid) {
        currentUid = uid;
    }

    /**
     * setCurrentUid does not refresh on its own, so calling it before this lets the refresh here
     * show the mark.
     */
    public void setDatas(List<GroupMemberModel> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        //at most maxCount members are shown
        return super.getCount()> maxCount ?maxCount: super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is built only when no convertView is given. A recycled view reuses its holder, and
        // every row is bound to its item.
        GroupProfileMemberHolder holder;
        if (convertView == null) {
            holder = new GroupProfileMemberHolder();
            convertView = holder.createView(parent);
            convertView.setTag(holder);
        } else {
            holder = (GroupProfileMemberHolder) convertView.getTag();
        }
        holder.bindData(getItem(position));
        return convertView;
    }

    class GroupProfileMemberHolder {
        ImageView avatar;
        View selectedMark;

        public View createView(ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_group_profile_header_member, parent, false);
            avatar = (ImageView) view.findViewById(R.id.avatar);
            selectedMark = view.findViewById(R.id.selected_mark);
            return view;
        }

        public void bindData(GroupMemberModel model) {
            // The mark shows only for a model whose uid is non-null and equal to currentUid; a
            // null model hides it.
            if (model != null && model.getUid() != null && model.getUid().equals(currentUid)) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }
            if (model == null) {
                // INVISIBLE rather than GONE keeps the avatar's space inside the cell.
                avatar.setVisibility(View.INVISIBLE);
            } else {
                avatar.setVisibility(View.VISIBLE);
                // The avatar URL is resized with the "_100_100" suffix and shown as a circle, with
                // ease_default_avatar as the fallback resource.
                ImageLoaderPP.getInstance().displayCircleImageWithResId(avatar, UrlUtils.resizeImageUrl(model.getAvatar(), "_100_100"),R.mipmap.ease_default_avatar);
            }
        }
    }
}
