/*
 * Shows the list of new-friend requests and turns taps into messages for the manager.
 * setNewFriendDatas builds a NewFriendAdapter over the given list; the adapter reuses row views
 * through NewFriHolder and gives unread rows a different background and divider style. Tapping a
 * row sends message 100 carrying the position, and tapping an avatar sends message 102 carrying
 * that row's NewFriendModel, which getView stores as the avatar's tag. The back button calls
 * manager.back() directly instead of going through BaseDC.onClick. refreshAdapter only redraws the
 * current adapter, so changes made to the list show on screen once it is called.
 */
package com.ixdevex.pengpeng.friends.dc;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.BaseHolder;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.friends.NewFriendModel;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pplib.utils.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class NewFriendDC extends BaseDC implements AdapterView.OnItemClickListener {
    NewFriendAdapter adapter;
    /**
     * This is looked up after super(...) returns and before the constructor body, so the list is
     * ready for setOnItemClickListener below.
     */
    ListView lvList = (ListView) findViewById(R.id.lv_newfri);
    PPTitle ptTitle = (PPTitle) findViewById(R.id.friends_code_bar);

    public NewFriendDC(Context context, int layoutRes, BaseManager manager) {
        super(context, layoutRes, manager);
        ptTitle.setCenterText(getContext().getString(R.string.newfri_title));
        ptTitle.setLeftText(getContext().getString(R.string.addfriends_titlebar_back));
        ptTitle.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                NewFriendDC.this.manager.back();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        lvList.setOnItemClickListener(this);
        // A transparent divider hides the ListView's own lines, and each row's divider view is
        // styled in getView through CommonUiUtils.
        lvList.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    public void refreshAdapter() {
        // Before setNewFriendDatas has run there is no adapter, so the call does nothing.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClicked(View v) {
        super.onClicked(v);
        // Only avatar taps are handled here; the avatar's tag holds the row's NewFriendModel set
        // in getView, so msg.obj becomes that model.
        if(v.getId() == R.id.iv_icon) {
            // The message is obtained from the manager, so sendToTarget queues it back to the
            // manager.
            Message msg = manager.obtainMessage();
            msg.what = 102;
            msg.obj = v.getTag();
            msg.sendToTarget();
        }
    }

    class NewFriendAdapter extends PengBaseAdapter<NewFriendModel> {
        /**
         * A single holder field is shared by all getView calls and reassigned on each one, so its
         * value only holds for the current call.
         */
        NewFriHolder holder;
        public NewFriendAdapter(Context context, List<NewFriendModel> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means there is no recycled row, so a new row is inflated and its
            // child views are cached in a holder stored as its tag; otherwise the cached holder is
            // reused and the lookups are skipped.
            if(convertView == null) {
                convertView = View.inflate(NewFriendDC.this.getContext(), R.layout.item_newfri, null);
                holder = new NewFriHolder();
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_lv_content_layout);
                holder.avatarView = (NetworkImageView) convertView.findViewById(R.id.iv_icon);
                holder.sourceView = (TextView) convertView.findViewById(R.id.tv_source);
                holder.nameView = (TextView) convertView.findViewById(R.id.addfriends_confirm_code_first);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_list_item_root);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_lv_content_layout);
                holder.divider = convertView.findViewById(R.id.divider_recharge_transfer);
                convertView.setTag(holder);
            }else {
                holder = (NewFriHolder) convertView.getTag();
            }
            NewFriendModel model = getItem(position);
            // Read rows get the "false" selector and divider style and unread rows the "true"
            // ones, and each branch sets both, so a recycled row never keeps the look of the item
            // it showed before.
            if(model.isReaded) {
                holder.rootLayout.setBackgroundResource(R.drawable.bg_item_selector_false);
                CommonUiUtils.setHolderDividerStyle(manager.context, position, holder, getCount(), false);
            }else {
                holder.rootLayout.setBackgroundResource(R.drawable.bg_item_selector_true);
                CommonUiUtils.setHolderDividerStyle(manager.context, position, holder, getCount(), true);
            }
            // Any gender other than MALE, null included, falls back to the female default image,
            // which the NetworkImageView shows until the URL has loaded.
            if (model.getGender() == ProfileModel.Gender.MALE) {
                holder.avatarView.setDefaultImageResId(R.drawable.ic_avatar_male);
            } else {
                holder.avatarView.setDefaultImageResId(R.drawable.ic_avatar_female);
            }
            // The tag and the listener are reset on every bind, so a recycled avatar always
            // reports the model that row now shows.
            holder.avatarView.setTag(model);
            holder.avatarView.setOnClickListener(NewFriendDC.this);
            holder.avatarView.setImageUrl(UrlUtils.resizeImageUrl(model.getAvater(), "_100_100"), ImageLoader.ImageType.CIRCLE);
            // An empty or null source gives a blank label; otherwise the source is inserted at the
            // placeholder of the newfri_from format string.
            holder.sourceView.setText(TextUtils.isEmpty(model.getSource()) ? "" : String.format(NewFriendDC.this.getResources().getString(R.string.newfri_from), model.getSource()));
            holder.nameView.setText(TextUtils.isEmpty(model.getName()) ? "" : model.getName());
            holder.timeView.setText(TextUtils.isEmpty(model.getTimeStr()) ? "" : model.getTimeStr());
            return convertView;
        }
    }

    /**
     * Extends BaseHolder, which supplies the contentLayout and divider fields that getView fills
     * and CommonUiUtils styles.
     */
    static class NewFriHolder extends BaseHolder {
        public NetworkImageView avatarView;
        public TextView sourceView;
        public TextView nameView;
        public TextView timeView;
        public RelativeLayout rootLayout;

    }

    /**
     * A null list leaves the current adapter in place; otherwise a new adapter replaces it, so
     * each call rebinds the whole list.
     */
    public void setNewFriendDatas(List<NewFriendModel> list) {
        if(list != null) {
            adapter = new NewFriendAdapter(getContext(), list);
            lvList.setAdapter(adapter);
            lvList.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // msg.obj is the boxed position, so tapping the third row sends what 100 with obj 2.
        Message msg = manager.obtainMessage();
        msg.what = 100;
        msg.obj = position;
        msg.sendToTarget();
        NBSEventTraceEngine.onItemClickExit();
    }
}
