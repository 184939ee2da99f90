/*
 * Fills the member grid on the group profile screen, one cell per GroupMemberModel, drawn by an
 * inner view holder. Cells whose model is the manager's shared add or delete placeholder get their
 * own background and no name; every other cell shows a member. The removeEnabled and managing
 * flags decide whether the remove icon shows, and highlightUid marks one member with the selected
 * icon.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengOptBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.group.chat.manager.GroupProfileManager;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pplib.utils.UrlUtils;

import java.util.List;

public class GroupProfileMemberAdapter extends PengOptBaseAdapter<GroupMemberModel> {

    /**
     * Stored from the caller's admin check; without it the remove icon never shows.
     */
    private boolean removeEnabled;
    private String highlightUid;
    /**
     * Stored from the caller's delete-mode check; remove icons show only while it is true.
     */
    private boolean managing;

    public GroupProfileMemberAdapter(Context context, List<GroupMemberModel> datas) {
        super(context, datas);
    }

    /**
     * Redraws right away, so the highlight changes even if no data changes.
     */
    public void setHighlightUid(String highlightUid) {
        this.highlightUid = highlightUid;
        notifyDataSetChanged();
    }

    /**
     * Stores the data and flags but does not notify; showMembers either notifies or attaches the
     * adapter right after calling this.
     */
    public void setDataWithFlags(List<GroupMemberModel> datas, boolean removeEnabled, boolean managing) {
        setData(datas);
        this.removeEnabled = removeEnabled;
        this.managing = managing;
    }

    /**
     * A recycled cell is reset before loadData, so state from its previous member does not carry
     * over.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupProfileMemberHolder holder = null;
        if (convertView == null) {
            holder = new GroupProfileMemberHolder(R.layout.activity_group_profile_member_grid_item);
        } else {
            holder = (GroupProfileMemberHolder) convertView.getTag();
            holder.reset();
        }
        holder.loadData(position, convertView);
        return holder.getConvertView();
    }

    class GroupProfileMemberHolder extends BaseViewHolder {

        NetworkImageView avatarImage;
        TextView nameText;
        ImageView removeIcon;
        ImageView selectedIcon;

        public GroupProfileMemberHolder(int layoutResourceId) {
            super(layoutResourceId);
        }

        @Override
        public void initHolder() {
            if (convertView != null) {
                avatarImage = (NetworkImageView) convertView.findViewById(R.id.group_profile_member_grid_item_photo);
                nameText = (TextView) convertView.findViewById(R.id.group_profile_member_grid_item_text);
                removeIcon = (ImageView) convertView.findViewById(R.id.group_profile_member_grid_item_remove);
                selectedIcon = (ImageView) convertView.findViewById(R.id.group_profile_member_grid_item_selected);
            }
        }

        @Override
        public void loadData(int position, View view) {
            GroupMemberModel data = datas.get(position);
            if (data != null) {
                // the add and delete cells are placeholder models shared by the manager
                if (data == GroupProfileManager.addMemberItem) {
                    removeIcon.setVisibility(View.INVISIBLE);
                    nameText.setVisibility(View.INVISIBLE);
                    avatarImage.setDefaultImageResId(R.drawable.group_member_item_add_bg);
                    selectedIcon.setVisibility(View.GONE);
                } else if (data == GroupProfileManager.delMemberItem) {
                    removeIcon.setVisibility(View.INVISIBLE);
                    nameText.setVisibility(View.INVISIBLE);
                    avatarImage.setDefaultImageResId(R.drawable.group_member_item_delete_bg);
                    selectedIcon.setVisibility(View.GONE);
                } else {
                    String uid = UserConfigs.getUid();
                    // Example: with managing true and removeEnabled false, other members' remove
                    // icon is GONE; the user's own cell never shows it.
                    if (managing && !data.getUid().equals(uid)) {
                        removeIcon.setVisibility(removeEnabled ? View.VISIBLE : View.GONE);
                    } else {
                        removeIcon.setVisibility(View.GONE);
                    }
                    // Only the member whose uid equals a non-empty highlightUid shows the selected
                    // icon.
                    if (!TextUtils.isEmpty(highlightUid)) {
                        if (highlightUid.equals(data.getUid())) {
                            selectedIcon.setVisibility(View.VISIBLE);
                        } else {
                            selectedIcon.setVisibility(View.GONE);
                        }
                    } else {
                        selectedIcon.setVisibility(View.GONE);
                    }
                    // The user's own entry is overwritten with the local profile name and avatar
                    // before drawing.
                    if (data.getUid().equals(uid)) {
                        data.setName(UserConfigs.getUserName());
                        data.setAvatar(UserConfigs.getUserAvatar());
                    }
                    nameText.setVisibility(View.VISIBLE);
                    nameText.setText(data.getShowName());
                    avatarImage.setDefaultImageResId(R.drawable.default_head_middle);
                }
                // This also runs for placeholders, loading their model's avatar over the default
                // background.
                avatarImage.setImageUrl(UrlUtils.resizeImageUrl(data.getAvatar(), "_100_100"), ImageLoader.ImageType.CIRCLE);
            }
        }

        @Override
        public void reset() {
            avatarImage.setDefaultImageResId(R.drawable.default_head_middle);
            nameText.setText("");
            removeIcon.setVisibility(View.VISIBLE);
        }

    }

}
