/*
 * Drives the screen of a recent-chat picker. It builds a list whose first row is a search box,
 * draws one-to-one contacts and groups with two row layouts, and passes user actions to the
 * manager as messages. Each edit of the search text sends 101 with the text, and confirming the
 * forward dialog sends 100 with the chosen row's model. The manager answers by calling
 * setRecentAdapter, which swaps in a new adapter. After setEmotionId, tapping a row opens the chat
 * at once instead of asking first.
 */
package com.ixdevex.pengpeng.chat.share.recent;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class RecentContactsDC extends BaseDC implements TextWatcher, AdapterView.OnItemClickListener {


    EditText searchEdit;
    RelativeLayout searchLayout;
    ListView listView;
    RecentAdapter adapter;

    PPTitle titleBar;
    /**
     * Starts false; only setEmotionId changes it, and nothing here sets it back.
     */
    private boolean emotionMode = false;
    private String emotionId;

    public RecentContactsDC(Context context, int customLayout, BaseManager manager) {
        super(context, customLayout, manager);
        initViews();
    }

    private void initViews() {

        // The search box is a list header rather than a fixed view, so it scrolls with the rows
        // and takes adapter position 0.
        View header = inflate(context, R.layout.item_search_v2, null);
        searchEdit = (EditText) header.findViewById(R.id.edit_txt);
        searchLayout = (RelativeLayout) header.findViewById(R.id.edit_img);
        searchEdit.addTextChangedListener(this);
        listView = (ListView) findViewById(R.id.list);
        // The header is added here in the constructor, before any adapter exists; older Android
        // versions only accept headers before setAdapter is called.
        listView.addHeaderView(header);
        // The DC handles the click itself; RecentContactsManager.onClicked has the case for
        // R.id.edit_img, which opens the full friend list.
        searchLayout.setOnClickListener(this);
        titleBar = (PPTitle) findViewById(R.id.title_bar);
        titleBar.setCenterText(getResources().getString(R.string.pp_txt_recent_chat));
        titleBar.setLeftText(getResources().getString(R.string.pp_close));
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the picker ends the hosting activity.
                manager.context.finish();
            }
        });

    }

    /**
     * Does nothing until setRecentAdapter has received a non-null list, because the adapter stays
     * null until then.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the confirm button acts; cancel has a null listener and just closes the dialog.
     */
    public void showForwardDialog(final ChatListModel model) {
        CommonDialog dialog = new CommonDialog(manager.context);
        dialog.setDesStr(String.format(manager.context.getString(R.string.share_to_friend_txt), model.getFname()));
        dialog.setLeftButton(R.string.cancel, null).setRightButton(R.string.sure, new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                // The model travels as the message object, and
                // RecentContactsManager.handleSendMessage casts it back to ChatListModel.
                Message message = manager.obtainMessage();
                message.what = 100;
                message.obj = model;
                message.sendToTarget();
            }
        });
        dialog.getTvDes().setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires on every edit, including clearing the box, so an empty string is also sent and the
        // manager re-runs the search with it.
        manager.sendMessage(manager.obtainMessage(101, s.toString()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard is hidden first so it does not cover the dialog or the next screen.
        hideInput();
        // 列表带有搜索头部，位置需减一
        if (emotionMode) {
            ChatListModel model = adapter.getItem(position - 1);
            if (model == null) return;
            // An empty group id marks a one-to-one chat. The peer fields come from the row, and
            // the rest come from the signed-in user's UserConfigs values.
            if (TextUtils.isEmpty(model.getGroupId())) {
                ChatUserInfo info = new ChatUserInfo();
                info.setUrl(model.getFavatar());
                info.setUid(model.getFuid());
                info.setAlias(model.getFname());
                info.setProfileGender(model.getFsex());
                info.setFrom(ChatUserInfo.FROM.EMOTION);
                info.setNickname(UserConfigs.getUserName());
                info.setDisplayName(UserConfigs.getUid());
                info.setUsername(UserConfigs.getUserAvatar());
                // Any stored gender other than exactly "M" maps to FEMALE.
                info.setGender(UserConfigs.getUserGender().equals("M") ? ProfileModel.Gender.MALE : ProfileModel.Gender.FEMALE);
                // The emotion id rides along as the chat's extra so the chat screen can act on it.
                info.setExtra(emotionId);
                JumpUtils.jumpToChat(manager.context, info);
            } else {
                // Group rows go to GroupChatActivity with only the group id and the emotion
                // package id filled in, passed as a Serializable under the key "groupInfo".
                GroupInfoModel groupInfoModel = new GroupInfoModel();
                groupInfoModel.setGroupId(model.getGroupId());
                groupInfoModel.setEmotionPackageId(emotionId);
                JumpUtils.jumpToWithSerializable(manager.context, GroupChatActivity.class, "groupInfo", groupInfoModel);
            }
        } else {
            ChatListModel model = adapter.getItem(position - 1);
            if (model == null) return;
            showForwardDialog(model);
        }
    }

    /**
     * Called through RecentContactsManager.setEmotionId, which keeps its own copy of the same
     * mode.
     */
    public void setEmotionId(String emotionId) {
        this.emotionId = emotionId;
        this.emotionMode = true;
    }

    /**
     * A null list is ignored, so the previous adapter and rows stay. Each non-null call builds a
     * fresh adapter, so a search result fully replaces the rows on show.
     */
    public void setRecentAdapter(List<ChatListModel> datas) {
        if (datas != null) {
            LogInfo.debug("setRecentAdapter.models.size=" + datas.size());
            adapter = new RecentAdapter(manager.context, datas);
            listView.setAdapter(adapter);
            // The click listener is attached together with the first adapter, so no row click can
            // arrive while adapter is still null.
            listView.setOnItemClickListener(this);
            // Focus returns to the search box after each reload.
            searchEdit.requestFocus();
        }
    }

    /**
     * One holder class serves both row types: contact rows use image and title, and group rows use
     * icon and title.
     */
    static class RecentHolder {
        NetworkImageView image;
        TextView title;
        ImageView icon;
    }


    class RecentAdapter extends PengBaseAdapter<ChatListModel> {


        public RecentAdapter(Context context, List<ChatListModel> datas) {
            super(context, datas);
            LogInfo.debug("RecentAdapter.datas.len=" + (datas == null ? 0 : datas.size()));
        }

        /**
         * Two view types make ListView recycle a convertView only into a row of the same type,
         * which keeps the holder casts in both row builders matching the inflated layout.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a one-to-one contact (empty group id) and type 1 is a group; getView
            // branches on the same values.
            return TextUtils.isEmpty(getItem(position).getGroupId()) ? 0 : 1;
        }


        private View getContactView(int position, View convertView) {
            RecentHolder holder;
            if (convertView == null) {
                holder = new RecentHolder();
                convertView = inflater.inflate(R.layout.item_buddy_item_v2, null);
                holder.image = (NetworkImageView) convertView.findViewById(R.id.head);
                holder.title = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (RecentHolder) convertView.getTag();
            }

            ChatListModel model = getItem(position);
            LogInfo.debug("RecentAdapter.getContactHolder.msgWith=" + model.getFuid());

            if (TextUtils.isEmpty(model.getGroupId())) {
                if (model.getFsex() == ProfileModel.Gender.MALE) {
                    // The gender-based default is set before the URL so it shows while the avatar
                    // loads.
                    holder.image.setDefaultImageResId(R.drawable.chat_default_avatar_male);
                } else {
                    holder.image.setDefaultImageResId(R.drawable.chat_default_avatar_female);
                }
                // The "_100_100" suffix is handed to UrlUtils.resizeImageUrl to request a 100 by
                // 100 version, drawn as a circle.
                holder.image.setImageUrl(UrlUtils.resizeImageUrl(model.getFavatar(), "_100_100"), ImageLoader.ImageType.CIRCLE);
            }
            // A null or empty name shows as a blank title instead of the text "null".
            holder.title.setText(TextUtils.isEmpty(model.getFname()) ? "" : model.getFname());
            return convertView;
        }

        private View getGroupView(int position, View convertView) {
            RecentHolder holder;
            if (convertView == null) {
                holder = new RecentHolder();
                convertView = inflater.inflate(R.layout.item_group_chat_info, null);
                holder.icon = (ImageView) convertView.findViewById(2131362214);
                holder.title = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (RecentHolder) convertView.getTag();
            }

            ChatListModel model = getItem(position);
            LogInfo.debug("RecentAdapter.getContactHolder.msgWith=" + model.getGroupId());

            // The group avatar URL comes from the same favatar field as contacts, with
            // group_default as the placeholder.
            ImageLoaderPP.getInstance().displayImageWithResId(holder.icon, model.getFavatar(), R.drawable.group_default);
            holder.title.setText(TextUtils.isEmpty(model.getFname()) ? "" : model.getFname());
            return convertView;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            switch (getItemViewType(position)) {
                case 0:
                    view = getContactView(position, convertView);
                    break;
                case 1:
                    view = getGroupView(position, convertView);
                    break;
                default:
                    view = super.getView(position, convertView, parent);
                    break;
            }
            return view;
        }



    }

}
