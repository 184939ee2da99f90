/*
 * Backs a list of friends sorted by a pinyin sort code. Each row shows an avatar, a nickname and a
 * VIP badge, plus either a checkbox or a more icon, with a letter header above the first friend of
 * each group and a rounded background under the last one. The int mode picks both the row layout
 * and what a row tap does: modes 0 and 1 toggle the item's checked flag and notify the manager by
 * message, mode 2 opens a chat, and mode 3 opens a chat framed as an emotion-detail request.
 * getView stores the row position and the model as view tags, and the shared onClick and the
 * long-click handler read them back. A long press offers a profile menu only in mode 2.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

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
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.widget.TextMenuDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class FriendsAdapter extends PengBaseAdapter<FriendsListModel> {

    /**
     * Defaults to 2, which means chat on tap and the more icon shown. The constructor and setMode
     * overwrite it, and getView, handleItemAction and the long-click handler read it at each use,
     * so a change takes effect on the next bind or tap.
     */
    int mode = 2;

    /**
     * Passed to the chat screen as the extra only in mode 3. It stays null until setSource is
     * called.
     */
    private String source;

    public FriendsAdapter(BaseManager adapterManager, List<FriendsListModel> adapterData, int mode) {
        super(adapterManager, adapterData);
        this.mode = mode;
    }

    /**
     * Two-entry menu. The first entry closes the dialog and posts message 2101 with the friend's
     * model to the manager; the second only closes the dialog. It is opened only from a long press
     * in mode 2.
     */
    private void showItemMenu(final FriendsListModel model) {
        final TextMenuDialog dialog = new TextMenuDialog(context);
        dialog.setData(new String[]{adapterManager.context.getString(R.string.firends_profile), adapterManager.context.getString(R.string.cancel)}, new TextMenuDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        dialog.dismiss();
                        adapterManager.sendMessage(adapterManager.obtainMessage(2101, model));

                        break;
                    case 1:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * The position comes from the row's tag set in getView. Mode 0 flips checked only when
     * canCheck is true and sends message 115 with the model; mode 1 flips it without any check and
     * sends empty message 111. Both redraw the list so the checkbox image follows the flag. Modes
     * outside 0 to 3 do nothing.
     */
    private void handleItemAction(int position) {
        FriendsListModel model = getItem(position);
        switch (mode) {
            case 0:
                if (model.canCheck) {
                    model.checked = !model.checked;
                    sendMsgToManager(115, model);
                    notifyDataSetChanged();
                }
                break;
            case 1:
                boolean stateCheck = !model.checked;
                model.checked = stateCheck;
                adapterManager.sendEmptyMessage(111);
                notifyDataSetChanged();
                break;
            case 2:
                jumpToChat(model);
                break;
            case 3:
                jumpToEmotionDetail(model);
                break;
        }
    }

    /**
     * Does nothing for a null model. The VIP flag comes from the same vipInfo JSON that drives the
     * row's badge, so the chat screen and the list agree.
     */
    private void jumpToChat(FriendsListModel model) {
        if (model != null) {
            ChatUserInfo userInfo = new ChatUserInfo();
            userInfo.setFrom(ChatUserInfo.FROM.FRIENDS);
            userInfo.setSource("朋友");
            userInfo.setUid(model.getUid());
            userInfo.setAlias(model.getAliasOrUsername());
            userInfo.setUrl(model.getAvatar());
            userInfo.setProfileGender(ProfileModel.parseGender(model.getGender()));
            userInfo.setVip(isVip(model.vipInfo));
            JumpUtils.jumpToChat(adapterManager.context, userInfo);
        }
    }

    /**
     * Returns false for null or empty input. Otherwise vipInfo must parse as a JSON object. Its
     * vipId and vipExpireTime integers go to VipStatus.getVipStatus, and only the VIP result
     * counts. It is called on every getView and every chat jump, so the JSON is parsed again each
     * time.
     */
    private boolean isVip(String vipInfo) {
        boolean isVip = false;
        if (vipInfo != null && !vipInfo.equals("")) {
            JSONObject jsonObject = JSON.parseObject(vipInfo);
            Integer vipId = jsonObject.getInteger("vipId");
            Integer expireTime = jsonObject.getInteger("vipExpireTime");
            VipStatus vipStatus = VipStatus.getVipStatus(vipId, expireTime);
            if (vipStatus == VipStatus.VIP) {
                isVip = true;
            }
        }
        return isVip;
    }

    /**
     * Friend gender matches "M" ignoring case, and anything else maps to female. The caller's own
     * gender from UserConfigs must equal "M" exactly to map to male. Both genders must be non-null
     * here. The rest of the caller's fields come from UserConfigs, and the source from setSource
     * travels as the extra.
     */
    private void jumpToEmotionDetail(FriendsListModel model) {
        ChatUserInfo chatUserInfo = new ChatUserInfo();
        chatUserInfo.setUrl(model.getAvatar());
        chatUserInfo.setUid(model.getUid());
        chatUserInfo.setAlias(model.getAliasOrUsername());
        chatUserInfo.setProfileGender(model.getGender().equalsIgnoreCase("M") ? ProfileModel.Gender.MALE : ProfileModel.Gender.FEMALE);
        chatUserInfo.setFrom(ChatUserInfo.FROM.EMOTION);
        chatUserInfo.setSource("表情详情");
        chatUserInfo.setUsername(UserConfigs.getUserAvatar());
        chatUserInfo.setDisplayName(UserConfigs.getUserId());
        chatUserInfo.setNickname(UserConfigs.getUserName());
        chatUserInfo.setGender(UserConfigs.getUserGender().equals("M") ? ProfileModel.Gender.MALE : ProfileModel.Gender.FEMALE);
        chatUserInfo.setExtra(source);
        JumpUtils.jumpToChat(adapterManager.context, chatUserInfo);
    }

    /**
     * Redraws at once so each row switches between checkbox and more icon for the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Caches one row's views. It is created once per inflated row and reused through the
     * convertView tag.
     */
    class ViewHolder extends BaseHolder {
        RelativeLayout itemLayout;
        NetworkImageView avatar;
        TextView nickname;
        TextView sortLetter;
        ImageView checkBox;
        ImageView moreIcon, vipBadge;
        LinearLayout sortHeader;

        @Override
        public void setView(View convertView) {
            itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            avatar = (NetworkImageView) convertView.findViewById(R.id.avatar);
            nickname = (TextView) convertView.findViewById(R.id.nickname);
            checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
            moreIcon = (ImageView) convertView.findViewById(R.id.more_icon);
            sortLetter = (TextView) convertView.findViewById(R.id.sort_letter);
            sortHeader = (LinearLayout) convertView.findViewById(R.id.header);
            vipBadge = (ImageView) convertView.findViewById(R.id.vip_badge);
        }

        /**
         * The default and error avatar images are set only when gender is non-empty; otherwise the
         * view keeps its earlier defaults. Any exception while binding is printed and swallowed,
         * leaving the row partly filled.
         */
        public void bindData(FriendsListModel friendsListModel) {
            if (friendsListModel != null) {
                try {
                    if (!TextUtils.isEmpty(friendsListModel.getGender())) {
                        if (friendsListModel.getGender().equalsIgnoreCase("M")) {
                            avatar.setDefaultImageResId(R.mipmap.avatar_male_default);
                            avatar.setErrorImageResId(R.mipmap.avatar_male_default);
                        } else {
                            avatar.setDefaultImageResId(R.mipmap.avatar_female_default);
                            avatar.setErrorImageResId(R.mipmap.avatar_female_default);
                        }
                    }
                    avatar.setImageUrl(friendsListModel.getAvatar(), ImageLoader.ImageType.CIRCLE);
                    nickname.setText(TextUtils.isEmpty(friendsListModel.getAliasOrUsername()) ? "" : friendsListModel.getAliasOrUsername());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and tagged with its holder only when no recycled view is offered.
        if (convertView == null) {
            convertView = inflater(R.layout.view_item_friends);
            holder = new ViewHolder();
            holder.setView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FriendsListModel model = getItem(position);
        // The neighbours drive the header decision (previous item) and the background decision
        // (next item) below.
        FriendsListModel lastModel = getItem(position - 1);
        FriendsListModel nextModel = getItem(position + 1);

        // Modes 2 and 3 navigate on tap, so they show the more icon. Modes 0 and 1 select, so they
        // show the checkbox.
        if (mode == 2 || mode == 3) {
            holder.moreIcon.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.moreIcon.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        // Position 0 always shows the header. Later rows show it only when the previous row has a
        // sort code whose first letter differs, ignoring case. For example, previous "a" and
        // current "A" hides the header, while previous "A" and current "B" shows "B". A previous
        // row with an empty sort code hides it.
        String pinyins = model.getSortCodeFirst();
        if (position == 0) {
            holder.sortHeader.setVisibility(View.VISIBLE);
            holder.sortLetter.setText(TextUtils.isEmpty(pinyins) ? "" : pinyins);
        } else {
            if (lastModel != null && !TextUtils.isEmpty(lastModel.getSortCode())) {
                if (pinyins.equalsIgnoreCase(lastModel.getSortCodeFirst())) {
                    holder.sortHeader.setVisibility(View.GONE);
                } else {
                    holder.sortHeader.setVisibility(View.VISIBLE);
                    holder.sortLetter.setText(String.valueOf(pinyins));
                }
            } else {
                holder.sortHeader.setVisibility(View.GONE);
            }
        }
        // Checked rows use checkbox_normal and unchecked ones use checkbox_disabled. The image is
        // set in every mode, even when the checkbox is hidden.
        if (model.checked) {
            holder.checkBox.setBackgroundResource(R.mipmap.checkbox_normal);
        } else {
            holder.checkBox.setBackgroundResource(R.mipmap.checkbox_disabled);
        }
        // the last item of a letter group gets the rounded background
        if (model != null && nextModel != null && !TextUtils.isEmpty(model.getSortCode()) && !TextUtils.isEmpty(model.getSortCode())) {
            if (!model.getSortCodeFirst().equals(nextModel.getSortCodeFirst())) {
                holder.itemLayout.setBackgroundResource(R.mipmap.listview_item_bg_rounded_rect);
            } else {
                holder.itemLayout.setBackgroundResource(R.mipmap.listview_item_bg_normal);
            }
        } else {
            holder.itemLayout.setBackgroundResource(R.mipmap.listview_item_bg_normal);
        }

        // The row is tagged with its position, not the model, so onClick and the long-click
        // handler look the item up at tap time. The avatar carries the model itself.
        holder.itemLayout.setTag(position);
        holder.itemLayout.setOnClickListener(this);
        holder.avatar.setTag(model);
        holder.avatar.setOnClickListener(this);
        // A new listener is attached on every bind. Returning false outside mode 2 leaves the long
        // press unconsumed.
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mode == 2) {
                    int position = (int) view.getTag();
                    FriendsListModel posModel = getItem(position);
                    showItemMenu(posModel);
                    return true;
                } else {
                    return false;
                }
            }
        });

        if (isVip(model.vipInfo)) {
            holder.vipBadge.setVisibility(View.VISIBLE);
        } else {
            holder.vipBadge.setVisibility(View.GONE);
        }

        holder.bindData(model);
        return convertView;
    }

    /**
     * One handler serves all rows and splits by view id. A row tap goes through handleItemAction,
     * and an avatar tap opens the friend's profile in every mode. The two trace calls bracket the
     * dispatch.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.item_layout:
                handleItemAction((int) v.getTag());
                break;
            case R.id.avatar:
                FriendsListModel friendModel = (FriendsListModel) v.getTag();
                JumpUtils.jumpToProfileWithSource(adapterManager.context, friendModel.getUid(), "朋友");
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
