/*
 * Supplies a RecyclerView with one row per friend, showing the friend's display name and a
 * circular avatar with a gender-based placeholder. The friend list is kept by reference, so the
 * caller changes it and then notifies the adapter. onCreateViewHolder and onBindViewHolder
 * delegate to createItemHolder and bindItemHolder. Tapping a row sends message 116 to the manager
 * with the friend model as its object.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

public class GroupAddAdapter extends RecyclerView.Adapter<GroupAddAdapter.ViewHolder> {

    public BaseManager manager;
    private Context context;

    private List<FriendsListModel> friends;

    public GroupAddAdapter(BaseManager manager, List<FriendsListModel> friends) {
        this.manager = manager;
        this.context = manager.context;
        this.friends = friends;
    }

    public ViewHolder createItemHolder(ViewGroup viewGroup, int position) {
        // Inflating with a null parent means the layout params on the item's root XML are not
        // applied against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.vertical_group_member_item, null);
        return new ViewHolder(view, manager);
    }

    public void bindItemHolder(ViewHolder viewHolder, int position) {
        viewHolder.bind(friends.get(position));
    }

    @Override
    public int getItemCount() {
        // Rows appear only when Utils.isEmpty reports the list as non-empty; otherwise the count
        // is 0.
        return Utils.isEmpty(friends) ? 0 : friends.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        bindItemHolder(viewHolder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createItemHolder(viewGroup, position);
    }

    @NBSInstrumented
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        NetworkImageView avatarImage;
        TextView nameText;
        LinearLayout itemLayout;
        public BaseManager manager;
        public ViewHolder(View view, BaseManager manager) {
            super(view);
            this.manager = manager;
            nameText = (TextView) view.findViewById(R.id.nameText);
            avatarImage = (NetworkImageView) view.findViewById(R.id.avatarImage);
            itemLayout = (LinearLayout) view.findViewById(R.id.memberLayout);
        }

        /**
         * A null model is skipped, and the row's views keep what they held before.
         */
        public void bind(FriendsListModel m) {
            if (m != null) {
                nameText.setText(m.getAliasOrUsername());
                // Gender "M" in any letter case picks the male placeholder; every other value,
                // including an empty one, picks the female placeholder. getGender must not return
                // null.
                if (m.getGender().equalsIgnoreCase("M")) {
                    avatarImage.setDefaultImageResId(R.drawable.ic_male_small_default);
                    avatarImage.setErrorImageResId(R.drawable.ic_male_small_default);
                } else {
                    avatarImage.setDefaultImageResId(R.drawable.ic_female_small_default);
                    avatarImage.setErrorImageResId(R.drawable.ic_female_small_default);
                }
                avatarImage.setImageUrl(m.getAvatar(), ImageLoader.ImageType.CIRCLE);
                // The model is stored as the tag so onClick can send it without looking up a
                // position.
                itemLayout.setTag(m);
                itemLayout.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.memberLayout:
                    // Message 116 carries the tapped friend's model as its object.
                    manager.sendMessage(manager.obtainMessage(116, v.getTag()));
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
