/*
 * Shows a friend list as rows of four avatars. The friends list is cut into UserLineModel entries,
 * which become the adapter's data, and each row's SearchHolder binds one line to four
 * UserItemHolder cells. Empty slots in the last line hide their cell. The caller keeps the friends
 * list; calling notifyDataSetChanged rebuilds the lines from it, so changes to that list show only
 * after that call. Tapping a cell opens that friend's profile.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.BaseHolder;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pplib.utils.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ProfileFriendsAdapter extends PengBaseAdapter<ProfileFriendsAdapter.UserLineModel> {
    private BaseActivity activity;
    List<UserBaseInfoModel> friends;
    long lastUpdateTime;

    public ProfileFriendsAdapter(BaseActivity activity, List<UserBaseInfoModel> friends) {
        // The superclass gets null data, which is then replaced with a fresh list that buildLines
        // fills from friends.
        super(activity, null);
        this.lastUpdateTime = 0;
        this.activity = activity;
        this.datas = new ArrayList();
        // Held by reference, not copied. Edits the caller makes to this list appear after the next
        // notifyDataSetChanged.
        this.friends = friends;
        this.buildLines();
    }

    // Groups the friends into lines of four.
    private void buildLines() {
        this.datas.clear();
        // Each pass takes the next four friends. For example, ten friends make three lines: 0–3,
        // 4–7, and 8–9 with slots 2 and 3 left null.
        for(int i = 0; i < this.friends.size(); i += 4) {
            ProfileFriendsAdapter.UserLineModel line = new ProfileFriendsAdapter.UserLineModel();
            for(int j = 0; j < 4 && this.friends.size() > i + j; ++j) {
                line.users[0 + j] = this.friends.get(i + j);
            }

            this.datas.add(line);
        }
    }

    /**
     * On first creation the holder's cells are set up before binding. A reused row only rebinds
     * its four cells to the line at this position.
     */
    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ProfileFriendsAdapter.SearchHolder searchHolder;
        if(convertView == null) {
            view = this.inflater.inflate(R.layout.item_profile_friend_line, parent, false);
            searchHolder = new ProfileFriendsAdapter.SearchHolder();
            searchHolder.initView(view);
            searchHolder.bindLine(this.getItem(position));
            view.setTag(searchHolder);
        }
        else {
            ((ProfileFriendsAdapter.SearchHolder)convertView.getTag()).bindLine(this.getItem(position));
            view = convertView;
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Lines must be rebuilt before the superclass notifies, so that the list view reads the
        // new count and items.
        this.buildLines();
        super.notifyDataSetChanged();
    }

    class SearchHolder extends BaseHolder {
        /**
         * Always four cells, matching the four slots in UserLineModel. initView must fill them
         * before bindLine is called.
         */
        UserItemHolder[] items;

         SearchHolder() {
            super();
            this.items = new ProfileFriendsAdapter.SearchHolder.UserItemHolder[4];
        }

        /**
         * Binds each slot in turn, including nulls, so a reused row hides the cells that the new
         * line has no friend for.
         */
        public void bindLine(ProfileFriendsAdapter.UserLineModel line) {
            for(int i = 0; i < 4; ++i) {
                this.items[i].bindUser(line.users[i]);
            }
        }

        public void initView(View convertView) {
            this.items[0] = new ProfileFriendsAdapter.SearchHolder.UserItemHolder();
            this.items[0].initView(convertView.findViewById(R.id.layout_profile_search_user_1));
            this.items[1] = new ProfileFriendsAdapter.SearchHolder.UserItemHolder();
            this.items[1].initView(convertView.findViewById(R.id.layout_profile_search_user_2));
            this.items[2] = new ProfileFriendsAdapter.SearchHolder.UserItemHolder();
            this.items[2].initView(convertView.findViewById(R.id.layout_profile_search_user_3));
            this.items[3] = new UserItemHolder();
            this.items[3].initView(convertView.findViewById(R.id.layout_profile_search_user_4));
        }

        @NBSInstrumented
        class UserItemHolder implements View.OnClickListener {
            NetworkImageView avatar;
            UserBaseInfoModel user;
            View itemView;
            TextView nameView;


            UserItemHolder() {
                super();
            }

            public void bindUser(UserBaseInfoModel user) {
                this.user = user;
                // INVISIBLE rather than GONE keeps the empty cell's space, so the remaining cells
                // keep their positions in the row.
                if(user == null) {
                    this.itemView.setVisibility(View.INVISIBLE);
                }else {
                    this.itemView.setTag(user);
                    this.itemView.setVisibility(View.VISIBLE);
                    this.avatar.setImageUrl(UrlUtils.resizeImageUrl(user.getUrl(), "_100_100"), ImageLoader.ImageType.CIRCLE);
                    this.nameView.setText(user.getAliasOrUsername());
                }
            }

            public void initView(View root) {
                this.avatar = (NetworkImageView) root.findViewById(R.id.avatar_img);
                this.nameView = (TextView) root.findViewById(R.id.item_name);
                this.avatar.setDefaultImageResId(R.drawable.avatar_default_circle);
                this.avatar.setErrorImageResId(R.drawable.avatar_default_circle);
                this.itemView = root;
                root.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Opens the profile of the user last bound to this cell.
                JumpUtils.jumpToProfileByUserId(ProfileFriendsAdapter.this.activity, this.user.getUid());
                NBSEventTraceEngine.onClickEventExit();
            }
        }

    }

    class UserLineModel {
        /**
         * Four slots, filled in order by buildLines. Slots past the end of the friends list stay
         * null.
         */
        UserBaseInfoModel[] users;

         UserLineModel() {
            super();
            this.users = new UserBaseInfoModel[4];
        }
    }

}
