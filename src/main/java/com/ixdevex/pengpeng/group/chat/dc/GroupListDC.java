/*
 * Shows the signed-in user's chat groups in two lists, one for groups they created and one for
 * groups they joined, each backed by its own adapter over a list field of this class. renderGroups
 * refills both lists from a batch model and toggles the empty layout and each section. A tap on a
 * row posts a message carrying that row's group model to the manager. A long press opens a
 * two-item quick action menu whose send item posts a different message with the model. Inside a
 * row, the avatar and badge open either the locked page or the group details page for a result.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.GroupInfoBatchModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.v3.ui.GroupInfoActivity;
import com.ixdevex.pengpeng.v3.ui.GroupLockedActivity;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.quickaction.ActionItem;
import com.ixdevex.pengpeng.widget.quickaction.QuickAction;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * One listener pair serves both list views, because each handler reads the model from whichever
 * list's adapter raised the event.
 */
@SuppressLint("ViewConstructor")
@NBSInstrumented
public class GroupListDC extends BaseDC implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private PPTitle titleBar;
    private ListView joinedListView;
    private TextView createdLabel;
    private TextView joinedLabel;
    private ListView createdListView;
    private TextView hintText;
    public LinearLayout emptyLayout;
    /**
     * Handed to joinedAdapter in the constructor and refilled in place by renderGroups, so the
     * adapter sees changes only after notifyDataSetChanged.
     */
    List<GroupInfoModel> joinedGroups = new ArrayList<>();
    /**
     * Handed to createdAdapter in the constructor and refilled in place, like joinedGroups.
     */
    List<GroupInfoModel> createdGroups = new ArrayList<>();
    private GroupListAdapter joinedAdapter;
    private GroupListAdapter createdAdapter;

    /**
     * Relies on the base constructor having set context, which is used here to build the adapters
     * and read title strings.
     */
    public GroupListDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        // Inflated with no parent, so the layout root itself is stored in the inherited view
        // field.
        view = inflater.inflate(R.layout.activity_group_list, null);
        titleBar = (PPTitle) view.findViewById(R.id.group_list_title);
        titleBar.setCenterText(context.getResources().getString(R.string.group_chat_layout_title));
        titleBar.setLeftText(context.getResources().getString(R.string.back_text));
        titleBar.setRightIconBg(R.drawable.btn_chat_publish);
        titleBar.getRightBtn().setVisibility(View.VISIBLE);
        // Both title buttons dispatch to the click handling this DC inherits.
        titleBar.getRightBtn().setOnClickListener(this);
        titleBar.getLeftBtn().setOnClickListener(this);
        joinedListView = (ListView) view.findViewById(R.id.group_list_joined_listview);
        joinedListView.setOnItemClickListener(this);
        joinedListView.setOnItemLongClickListener(this);
        emptyLayout = (LinearLayout) view.findViewById(R.id.group_list_empty);
        // Adapters are attached while their lists are still empty; rows only appear once
        // renderGroups fills the lists.
        joinedAdapter = new GroupListAdapter(context, joinedGroups);
        joinedListView.setAdapter(joinedAdapter);
        createdAdapter = new GroupListAdapter(context, createdGroups);
        createdLabel = (TextView) view.findViewById(R.id.group_list_created);
        joinedLabel = (TextView) view.findViewById(R.id.group_list_joined);
        createdListView = (ListView) view.findViewById(R.id.group_list_created_listview);
        createdListView.setAdapter(createdAdapter);
        createdListView.setOnItemClickListener(this);
        createdListView.setOnItemLongClickListener(this);
        hintText = (TextView) view.findViewById(R.id.group_list_has);
    }

    /**
     * The menu is anchored on the pressed view and offers two actions; the switch only handles
     * 1001, so choosing 1000 does nothing here.
     */
    public void showItemMenu(View view, final GroupInfoModel model) {
        if (model == null || model == null) {
            return;
        }
        QuickAction quickAction = new QuickAction(manager.context, 0);
        quickAction.addActionItem(new ActionItem(1001, getResources().getString(R.string.group_chat_send)));
        quickAction.addActionItem(new ActionItem(1000, getResources().getString(R.string.more_cancel)));
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                switch (actionId) {
                    case 1001:
                        // The message comes from the manager, so sendToTarget posts it back to the
                        // manager's handler with the model as obj.
                        Message message = manager.obtainMessage();
                        message.what = 2147483544;
                        message.obj = model;
                        message.sendToTarget();
                        break;
                }
            }
        });
        quickAction.show(view);
        quickAction.setAnimStyle(3);
    }

    /**
     * Both lists are cleared and both adapters notified first, so stale rows disappear even when
     * the model is null. For example, 2 created and 0 joined groups show the created label and
     * list with 2 rows, hide the joined label and list, and hide the empty layout.
     */
    public void renderGroups(GroupInfoBatchModel model) {
        joinedGroups.clear();
        createdGroups.clear();
        joinedAdapter.notifyDataSetChanged();
        createdAdapter.notifyDataSetChanged();
        // A null model, or one with both lists empty, only shows the empty layout; the section and
        // hint visibility keep whatever state they had before.
        if (model == null || (model.joinedGroupDatas.size() == 0 && model.createdGroupDatas.size() == 0)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            if (model.createdGroupDatas.size() == 0) {
                createdLabel.setVisibility(View.GONE);
                createdListView.setVisibility(View.GONE);
            } else {
                createdLabel.setVisibility(View.VISIBLE);
                createdListView.setVisibility(View.VISIBLE);
                createdGroups.addAll(model.createdGroupDatas);
                createdAdapter.notifyDataSetChanged();
            }
            if (model.joinedGroupDatas.size() == 0) {
                joinedLabel.setVisibility(View.GONE);
                joinedListView.setVisibility(View.GONE);
            } else {
                joinedLabel.setVisibility(View.VISIBLE);
                joinedListView.setVisibility(View.VISIBLE);
                joinedGroups.addAll(model.joinedGroupDatas);
                joinedAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the item through the parent's adapter, so the same handler serves the joined and
     * created lists.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        Message message = manager.obtainMessage();
        message.what = 2147483545;
        // The message's obj is the GroupInfoModel of the tapped row.
        message.obj = parent.getAdapter().getItem(position);
        message.sendToTarget();
        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because both lists use GroupListAdapter; returning true consumes the long
        // press, so no item click follows it.
        showItemMenu(view, (GroupInfoModel) parent.getAdapter().getItem(position));
        return true;
    }

    /**
     * Binds one group per row and puts click and long-click listeners on the avatar and badge,
     * separate from the list's own row listeners.
     */
    class GroupListAdapter extends PengBaseAdapter<GroupInfoModel> {
        List<GroupInfoModel> groups;
        /**
         * Reassigned on every getView call, so it only points at the holder of the row currently
         * being bound.
         */
        GroupListHolder holder;

        public GroupListAdapter(Context context, List<GroupInfoModel> list) {
            super(context, list);
            this.groups = list;
        }

        @Override
        public View getView(final int position, View converView, ViewGroup parent) {
            // A fresh row is inflated and its views cached in a holder tag; a recycled row reuses
            // the tag instead of looking its views up again.
            if (converView == null) {
                holder = new GroupListHolder();
                converView = inflater.inflate(R.layout.activity_group_list_item_layout, null);
                holder.nameText = (TextView) converView.findViewById(R.id.group_list_item_name);
                holder.avatarImage = (ImageView) converView.findViewById(R.id.group_list_item_portrait);
                holder.badgeImage = (ImageView) converView.findViewById(R.id.group_list_item_badge);
                converView.setTag(holder);
            } else {
                holder = (GroupListHolder) converView.getTag();
            }
            final GroupInfoModel item = getItem(position);
            // The avatar URL gets the "_100_100" resize suffix and falls back to the default chat
            // icon.
            ImageLoaderPP.getInstance().displayCircleImageWithResId(holder.avatarImage, UrlUtils.resizeImageUrl(item.getGroupAvatar(), "_100_100"), R.drawable.default_chat_icon);
            // A null or empty group name shows as an empty string.
            holder.nameText.setText(TextUtils.isEmpty(item.getGroupName()) ? "" : item.getGroupName());
            // New listeners are built on each bind and capture the current position, so a recycled
            // row never acts on the group it showed before.
            OnFastClickListener onClickListener = new OnFastClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    Intent intent = null;
                    // closed groups open the locked page instead of the group details
                    if (datas.get(position).isClosed()) {
                        intent = new Intent(manager.context, GroupLockedActivity.class);
                    } else {
                        intent = new Intent(manager.context, GroupInfoActivity.class);
                    }
                    // Passes from_type 4379 and the group id under KEY0;
                    // GroupProfileDC.applyFromType handles 4379 together with 4369 and 4375.
                    intent.putExtra("from_type", 4379);
                    intent.putExtra("KEY0", datas.get(position).getGroupId());
                    // The result comes back to manager.context with request code 2457.
                    manager.context.startActivityForResult(intent, 2457);
                    NBSEventTraceEngine.onClickEventExit();
                }
            };
            View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    GroupListDC.this.showItemMenu(view, datas.get(position));
                    return true;
                }
            };
            // Only the avatar and badge get these listeners; taps elsewhere in the row reach the
            // list's onItemClick.
            holder.avatarImage.setOnClickListener(onClickListener);
            holder.badgeImage.setOnClickListener(onClickListener);
            holder.avatarImage.setOnLongClickListener(onLongClickListener);
            holder.badgeImage.setOnLongClickListener(onLongClickListener);
            // The badge marks closed groups, the same flag that sends the avatar tap to the locked
            // page.
            if (item.isClosed()) {
                holder.badgeImage.setVisibility(View.VISIBLE);
            } else {
                holder.badgeImage.setVisibility(View.GONE);
            }
            return converView;
        }
    }

    static class GroupListHolder {
        TextView nameText;
        ImageView avatarImage;
        ImageView badgeImage;
    }

}
