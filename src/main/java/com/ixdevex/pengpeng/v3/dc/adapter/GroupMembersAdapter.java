/*
 * Lists the members of a group, each row with an avatar, a name, a creator badge, a VIP badge and
 * a delete control. setEditable toggles delete mode and refreshes every row. The delete control
 * carries its member in its tag, and onClicked asks for confirmation and then posts a removal
 * message to the manager. Tapping the avatar or the row opens that member's profile. setGroupInfo
 * must run before rows are bound, since bindData reads the creator uid from it.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pplib.utils.UrlUtils;

import java.util.List;

public class GroupMembersAdapter extends PengBaseAdapter<GroupMemberModel> {
    private boolean editable = false;
    private GroupInfoModel groupInfo;

    public GroupMembersAdapter(BaseManager manager, List<GroupMemberModel> datas) {
        super(manager, datas);
    }

    public void setGroupInfo(GroupInfoModel groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void removeMember(GroupMemberModel member) {
        // Nothing is removed here: the member is wrapped in a message with code 10008 and sent to
        // the manager, and the list is left unchanged.
        Message message= adapterManager.obtainMessage(10008,member);
        adapterManager.sendMessage(message);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        GroupMemberHolder holder = null;
        // A new row's holder stores itself in the row's tag inside setView, which is how the else
        // branch gets it back.
        if (view == null) {
            view = inflater(R.layout.item_group_member);
            holder = new GroupMemberHolder();
            holder.setView(view);
        } else {
            holder = (GroupMemberHolder) view.getTag();
        }
        holder.bindData(position, view);
        // The tag is set on every bind so a recycled row's delete control always refers to the
        // member now shown; the adapter itself is the listener.
        holder.deleteLayout.setTag(getItem(position));
        holder.deleteLayout.setOnClickListener(this);

        return holder.getRootView();
    }


    @Override
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.layout_member_delete:
                final GroupMemberModel tag = (GroupMemberModel)v.getTag();
                // The prompt formats send_gift_dialog_confirm_delete with the member's show name,
                // and only the callback passed here calls removeMember.
                adapterManager.showAlert(String.format(adapterManager.context.getString(R.string.send_gift_dialog_confirm_delete), tag.getShowName()), new CommonDialog.CommonOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        GroupMembersAdapter.this.removeMember(tag);
                    }
                }, null);
                break;
        }
    }

    class GroupMemberHolder {
        private RelativeLayout itemLayout;
        NetworkImageView avatar;
        ImageView vipBadge,creatorBadge;
        LinearLayout deleteLayout;
        TextView nameText;
        View rootView;

        /**
         * Null or empty vipInfo counts as not VIP. Otherwise the JSON's vipExpireTime and vipId go
         * to VipStatus.getVipStatus, and only the VIP status returns true.
         */
        private boolean isVip(String vipInfo) {
            if (vipInfo != null && !vipInfo.equals("")) {
                JSONObject vipObject = JSON.parseObject(vipInfo);
                Integer vipDate = vipObject.getInteger("vipExpireTime");
                Integer vipSource = vipObject.getInteger("vipId");
                VipStatus status = VipStatus.getVipStatus(vipSource, vipDate);
                return status == VipStatus.VIP;
            }
            return false;
        }

        public View getRootView() {
            return rootView;
        }

        public void bindData(final int position, View view) {
            final GroupMemberModel model = datas.get(position);
            if (model != null) {
                String myUid = UserConfigs.getUserId();
                boolean isCreator = false;
                // With no creator uid, no row counts as the creator, so every row gets the delete
                // control in edit mode.
                if(!TextUtils.isEmpty(groupInfo.getCreatorUid())){
                    if(groupInfo.getCreatorUid().equals(model.getUid())){
                        isCreator = true;
                        creatorBadge.setVisibility(View.VISIBLE);
                    }else{
                        creatorBadge.setVisibility(View.GONE);
                    }
                }else{
                    creatorBadge.setVisibility(View.GONE);
                }
                // In edit mode the creator's control is INVISIBLE, so the row stays aligned with
                // the others while the control cannot be clicked. Outside edit mode the control is
                // GONE.
                int deleteBtnVisibility;
                if (editable) {
                    if (isCreator){
                        deleteBtnVisibility = View.INVISIBLE;
                    }else{
                        deleteBtnVisibility = View.VISIBLE;
                    }
                } else {
                    deleteBtnVisibility = View.GONE;
                }
                deleteLayout.setVisibility(deleteBtnVisibility);
                // For the current user's row, the model itself is overwritten with the locally
                // stored name and avatar, so the list entry changes as well as the display.
                if(model.getUid().equals(myUid)){
                    model.setName(UserConfigs.getUserName());
                    model.setAvatar(UserConfigs.getUserAvatar());
                }

                if(isVip(model.getVipInfo())){
                    vipBadge.setVisibility(View.VISIBLE);
                }else{
                    vipBadge.setVisibility(View.GONE);
                }

                nameText.setVisibility(View.VISIBLE);
                nameText.setText(model.getShowName());
                avatar.setDefaultImageResId(R.mipmap.ease_default_avatar);
                // The avatar is requested at the "_100_100" resized URL and drawn as a circle,
                // with ease_default_avatar as the default image.
                avatar.setImageUrl(UrlUtils.resizeImageUrl(model.getAvatar(), "_100_100"), ImageLoader.ImageType.CIRCLE);

                // The avatar and the whole row both open the member's profile, through new
                // listeners on each bind that capture this row's model.
                avatar.setOnClickListener(new OnFastClickListener() {
                    @Override
                    public void onClicked(View view) {
                        JumpUtils.jumpToProfileByUserId(adapterManager.context,model.getUid());
                    }
                });
                itemLayout.setOnClickListener(new OnFastClickListener() {
                    @Override
                    public void onClicked(View v) {
                        JumpUtils.jumpToProfileByUserId(adapterManager.context,model.getUid());
                    }
                });
            }
        }

        /**
         * Must run once for each new row before bindData, since it caches the child views and tags
         * the root with this holder.
         */
        public void setView(View rootView) {
            this.rootView = rootView;
            this.rootView.setTag(this);
            avatar = (NetworkImageView) rootView.findViewById(R.id.iv_avatar);
            nameText = (TextView) rootView.findViewById(R.id.tv_name);
            deleteLayout = (LinearLayout) rootView.findViewById(R.id.layout_member_delete);
            creatorBadge = (ImageView) rootView.findViewById(R.id.badge_group_creator);
            itemLayout = (RelativeLayout)rootView.findViewById(R.id.layout_member_item);
            vipBadge = (ImageView)rootView.findViewById(R.id.vipTag);
        }
    }
}
