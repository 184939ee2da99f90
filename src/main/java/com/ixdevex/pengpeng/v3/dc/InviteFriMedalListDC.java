/*
 * Shows a paged list of invited-friend medal models as a grid with four models in each row.
 * Scrolling to the end calls loadNextPage, which sends message 10002 with the current page.
 * Results come back through appendModels, which applies aliases, adds the models and moves the
 * page counter on; stopLoading ends the load-more state. FriListAdapter turns the flat list into
 * rows, and FriListHolder binds each slot and stores its model in the slot's tag, so a tap can
 * open that user's profile.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.model.v3.InviteFriMedalModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

public class InviteFriMedalListDC extends TitleBaseDC {
    XListView listView;
    FriListAdapter adapter;
    private List<InviteFriMedalModel> models;
    /**
     * Page value sent with the next load request. It starts at 0 and only appendModels changes it,
     * and only when it receives a non-empty batch.
     */
    int page = 0;

    public InviteFriMedalListDC(BaseManager baseManager, LayoutInflater inflater, ViewGroup parent) {
        super(baseManager, inflater, parent);
        // The layout must be in view before initView runs, because initView looks up the list
        // through it.
        view = inflate(baseManager.context, R.layout.invite_fri_medal_list_activity, null);
        initView();
    }

    /**
     * This does not change page. After a load that returns nothing, the next call sends the same
     * page again.
     */
    final void loadNextPage() {
        sendMessage(10002, page, 0);
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.gongxishilai);
        initLeftBack();
        showLeftBack();

        listView = (XListView) view.findViewById(R.id.list);
        // The adapter holds this same list object, so appendModels and updateAlias change it in
        // place and then notify the adapter.
        models = new ArrayList<>();
        adapter = new FriListAdapter(manager, models);
        listView.setAdapter(adapter);
        // With the header removed and the footer hidden, auto load-more is the only way this list
        // fetches data, since onAutoRefresh does nothing.
        listView.removeHeaderView(listView.getmHeaderView());
        listView.getmFooterView().setVisibility(View.INVISIBLE);
        listView.setPullLoadEnable(true);
        listView.setAutoPullLoadEnable(true);
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoRefresh() {
            }

            @Override
            public void onAutoLoadMore() {
                loadNextPage();
            }
        });
    }

    /**
     * Only the first model whose uid equals the event's uid is changed. The adapter is notified
     * whenever the list is non-empty, even if no uid matched.
     */
    public void updateAlias(FriendsUpdateEvent event) {
        if (!Utils.isEmpty(models)) {
            for (InviteFriMedalModel model : models) {
                if (model.getUid().equals(event.getUid())) {
                    model.setAlias(event.getAlias());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The models parameter shadows the field, so this.models is the adapter's list, and an empty
     * batch changes nothing, not even page. Example: a clearing call with 20 items sets page to 1
     * and then to 2, and a following non-clearing batch makes it 3. Starting from 0 without a
     * clear, the first batch makes page 1.
     */
    public void appendModels(List<InviteFriMedalModel> models, boolean isClear) {
        if (!Utils.isEmpty(models)) {
            if (isClear) {
                this.models.clear();
                page = 1;
            }
            page++;

            // Aliases are applied to the incoming batch before it joins the shared list, so rows
            // render getAliasOrUsername with them already set.
            UserUtils.applyAliasToInviteMedals(models);
            this.models.addAll(models);
            adapter.notifyDataSetChanged();
        }
    }

    public void stopLoading() {
        listView.stopLoadMore();
    }


    @NBSInstrumented
    class FriListAdapter extends PengBaseAdapter<InviteFriMedalModel> {

        public FriListAdapter(com.ixdevex.pengpeng.base.BaseManager manager, List<InviteFriMedalModel> datas) {
            super(manager, datas);
        }

        // each row shows four models
        @Override
        public int getCount() {
            if (Utils.isEmpty(datas)) {
                return 0;
            }
            // Row count is the model count divided by four, rounded up. For example, 9 models give
            // 9 / 4 = 2 full rows plus one partial row, so 3 rows.
            return datas.size() % 4 == 0 ? datas.size() / 4 : (datas.size() / 4 + 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FriListHolder holder = null;
            if (convertView == null) {
                // A new row gets a fresh holder, which setView stores as the row's tag. A recycled
                // row takes its holder back from that tag.
                convertView = InviteFriMedalListDC.this.inflateView(R.layout.invite_fri_medal_item_aty);
                holder = new FriListHolder();
                holder.setView(convertView);
            } else {
                holder = (FriListHolder) convertView.getTag();
            }

            // Row position p covers model indices 4p to 4p+3, so row 2 covers 8 to 11. A null
            // model makes its slot INVISIBLE, which keeps its space so the other slots stay in
            // their columns.
            holder.bindItem(getItem(position * 4), holder.itemLayout1, holder.avatarView1, holder.nameView1);
            holder.bindItem(getItem(position * 4 + 1), holder.itemLayout2, holder.avatarView2, holder.nameView2);
            holder.bindItem(getItem(position * 4 + 2), holder.itemLayout3, holder.avatarView3, holder.nameView3);
            holder.bindItem(getItem(position * 4 + 3), holder.itemLayout4, holder.avatarView4, holder.nameView4);

            // All four slots share this adapter as their click listener. onClick reads the model
            // from the tag that bindItem set on the slot.
            holder.itemLayout1.setOnClickListener(this);
            holder.itemLayout2.setOnClickListener(this);
            holder.itemLayout3.setOnClickListener(this);
            holder.itemLayout4.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The NBSEventTraceEngine enter and exit calls bracket the handling so the click is
            // traced as one event.
            NBSEventTraceEngine.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.item_layout_1:
                case R.id.item_layout_2:
                case R.id.item_layout_3:
                case R.id.item_layout_4:
                    InviteFriMedalModel model = (InviteFriMedalModel) v.getTag();
                    JumpUtils.jumpToProfileByUserId(InviteFriMedalListDC.this.manager.context, model.getUid());
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    class FriListHolder extends BaseHolder {
        LinearLayout itemLayout1, itemLayout2, itemLayout3, itemLayout4;
        NetworkImageView avatarView1, avatarView2, avatarView3, avatarView4;
        TextView nameView1, nameView2, nameView3, nameView4;

        @Override
        public void setView(View convertView) {
            convertView.setTag(this);
            itemLayout1 = (LinearLayout) convertView.findViewById(R.id.item_layout_1);
            avatarView1 = (NetworkImageView) convertView.findViewById(R.id.avatar_1);
            nameView1 = (TextView) convertView.findViewById(R.id.username_1);

            itemLayout2 = (LinearLayout) convertView.findViewById(R.id.item_layout_2);
            avatarView2 = (NetworkImageView) convertView.findViewById(R.id.avatar_2);
            nameView2 = (TextView) convertView.findViewById(R.id.username_2);

            itemLayout3 = (LinearLayout) convertView.findViewById(R.id.item_layout_3);
            avatarView3 = (NetworkImageView) convertView.findViewById(R.id.avatar_3);
            nameView3 = (TextView) convertView.findViewById(R.id.username_3);

            itemLayout4 = (LinearLayout) convertView.findViewById(R.id.item_layout_4);
            avatarView4 = (NetworkImageView) convertView.findViewById(R.id.avatar_4);
            nameView4 = (TextView) convertView.findViewById(R.id.username_4);
        }

        public void bindItem(InviteFriMedalModel model, LinearLayout parent, NetworkImageView avatar, TextView name) {
            if (model == null) {
                parent.setVisibility(View.INVISIBLE);
            } else {
                parent.setVisibility(View.VISIBLE);
                // The tag is how onClick finds the model a tapped slot shows. It is set only on
                // visible slots.
                parent.setTag(model);
                avatar.setImageUrl(model.getAvatar(), ImageLoader.ImageType.CIRCLE);
                name.setText(model.getAliasOrUsername());
            }
        }

    }
}
