/*
 * Drives the friends block of a profile page. It shows a grid of at most eight friend cells, plus
 * either a mutual-friend count on other users' pages or a connect-setting row on the user's own
 * page. The constructor binds the views and hides the section until showFriends receives data.
 * Tapping the count filters the stored mutual ids, and both that path and reloadFriends hand an id
 * list to SaveFriendsTask. That task rewrites the ProfileFriCacheModel table on a new thread, then
 * posts OpenFriendsPageTask, which opens ProfileFriendsActivity. The connect dialog's two
 * listeners share one AtomicInteger, so only a confirmed change reaches manager.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.v3.ProfileFriCacheModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.dc.adapter.ProFriendsAdapter;
import com.ixdevex.pengpeng.v3.ui.ProfileFriendsActivity;
import com.ixdevex.pengpeng.widget.grid.NoScrollGridView;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pengpeng.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ProFriendsHolder extends BaseProHolder {
    private ArrayList<String> allFriendIds; // 全部交友ID
    List<UserBaseInfoModel> friends;
    private LinearLayout connectSettingRow;  // 好友接入 row
    private RelativeLayout friendsSection;   // 好友区
    private NoScrollGridView friendsGrid;
    private TextView countText;
    /**
     * Mutual-friend ids stored by setCountText; loadSameFriends removes entries from this same
     * list in place.
     */
    private List<String> sameFriendIds;
    /**
     * Rebuilt on each loadSameFriends call from the ids left after filtering.
     */
    private ArrayList<String> pendingIds;
    private ImageView arrowIcon;
    private LinearLayout contentContainer;

    public ProFriendsHolder(BaseManager manager, View view) {
        super(manager);
        // setView must run before onBind, because onBind touches the views that setView looks up.
        setView(view);
        onBind();
    }

    /**
     * 弹出好友接入设置弹窗，选中项在点「确定」后提交。
     */
    private void showConnectSettingDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(manager.context, AlertDialog.THEME_HOLO_DARK);
            builder.setTitle(manager.context.getString(R.string.account_setting_user_info_connect_title));
            final int initialSetting = profile.getConnectSetting();
            // -1 means no item has been tapped yet; the confirm listener treats that as no change.
            final AtomicInteger clicked = new AtomicInteger(-1);
            builder.setSingleChoiceItems(R.array.account_setting_connect_items,
                    initialSetting, new ConnectChoiceListener(this, clicked));
            builder.setPositiveButton(manager.context.getString(R.string.ok),
                    new ConnectConfirmListener(this, clicked, initialSetting));

            manager.context.showDialog(builder.create());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBind() {
        super.onBind();
        friendsSection.setVisibility(View.GONE);
        arrowIcon.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        friendsGrid = (NoScrollGridView) view.findViewById(R.id.pro_friends_list_view);
        countText = (TextView) view.findViewById(R.id.pro_friends_tx);
        friendsSection = (RelativeLayout) view.findViewById(R.id.pro_friend_section);
        connectSettingRow = (LinearLayout) view.findViewById(R.id.pro_connect_setting_row);
        arrowIcon = (ImageView) view.findViewById(R.id.pro_user_info_arrow);
        contentContainer = (LinearLayout) view.findViewById(R.id.pro_content_container);
        friends = new ArrayList<>();
        countText.setOnClickListener(this);
        connectSettingRow.setOnClickListener(this);
    }

    @Override
    public void setProfile(ProfileModel profile) {
        super.setProfile(profile);
        // A null profile leaves the row and count visibility as they were.
        if (profile != null) {
            // 自己主页显示好友接入设置，否则显示共同好友数
            if (isSelf()) {
                connectSettingRow.setVisibility(View.VISIBLE);
                countText.setVisibility(View.GONE);
            } else {
                connectSettingRow.setVisibility(View.GONE);
                countText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loading shown here is dismissed by OpenFriendsPageTask just before the page starts.
     */
    public void saveFriendsInBackground(final ArrayList<String> friendIds, final boolean isMore) {
        manager.showLoading();
        new Thread(new SaveFriendsTask(this, friendIds, isMore)).start();
    }

    public void setCountText(List<String> uids) {
        // Null or empty input hides the count but keeps the earlier sameFriendIds; e.g. five ids
        // are stored and the format string is filled with 5.
        if (Utils.isEmpty(uids)) {
            countText.setVisibility(View.GONE);
        } else {
            sameFriendIds = uids;
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.format(manager.context.getString(R.string.profile_some_friends), uids.size()));
        }
    }

    public void showFriends(List<UserBaseInfoModel> infoModels, List<String> uids) {
        // Missing data hides the whole section through onBind; otherwise onRelease shows it, and
        // the grid list is rebuilt from empty.
        if (Utils.isEmpty(infoModels) || Utils.isEmpty(uids)) {
            onBind();
        } else {
            onRelease();
            friends.clear();

            // The copy keeps the full id list for reloadFriends even after the grid is trimmed.
            allFriendIds = new ArrayList<>(uids);

            if (!Utils.isEmpty(infoModels)) {
                // With 12 ids, only infoModels 0..6 are taken here, and the marker below makes the
                // eighth cell; infoModels must then hold at least seven entries for subList to
                // succeed.
                if (uids.size() <= 8) {
                    friends.addAll(infoModels);
                } else {
                    friends.addAll(new ArrayList<>(infoModels.subList(0, 7)));
                }
            }

            // 超过 8 个时追加一个"更多"项，年龄字段存总数
            if (!Utils.isEmpty(uids) && uids.size() > 8) {
                UserBaseInfoModel model = new UserBaseInfoModel();
                model.setUid("-2");
                model.setAge(uids.size());

                friends.add(model);
            }

            ProFriendsAdapter adapter = new ProFriendsAdapter(manager, friends);
            adapter.setHideBadge(isSelf());
            adapter.setProfile(profile);
            adapter.setFriendsHolder(this);
            // A new adapter replaces the previous one on every non-empty call.
            friendsGrid.setAdapter(adapter);
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        friendsSection.setVisibility(View.VISIBLE);
        arrowIcon.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    public void loadSameFriends() {
        try {
            if (!Utils.isEmpty(sameFriendIds)) {
                Iterator<String> it = sameFriendIds.iterator();
                pendingIds = new ArrayList<>();
                while (it.hasNext()) {
                    String uid = it.next();
                    // Each match of the viewer's id, "10001" or "20001" is removed from
                    // sameFriendIds and skipped; the scan goes on and later ids are added to
                    // pendingIds.
                    if (uid.equals(UserConfigs.getUserId())) {
                        it.remove();
                        continue;
                    } else if (uid.equals("10001")) {
                        it.remove();
                        continue;
                    } else if (uid.equals("20001")) {
                        it.remove();
                        continue;
                    } else {
                        pendingIds.add(uid);
                    }
                }

                // Counted on every tap that has mutual ids, even when filtering leaves nothing to
                // open.
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_profile_page_other_same_friends"));

                // If every id was filtered out, no page opens.
                if (!Utils.isEmpty(pendingIds)) {
                    manager.showLoading();
                    saveFriendsInBackground(pendingIds, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadFriends() {
        // isMore=true makes the opened page carry type=is_more; the ids are the full list saved by
        // showFriends.
        saveFriendsInBackground(allFriendIds, true);
    }

    @Override
    public void onClicked(View v) {

        switch (v.getId()) {
            case R.id.pro_friends_tx:
                loadSameFriends();
                break;
            case R.id.pro_connect_setting_row:
                showConnectSettingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 单选项：只记录选中下标，不立刻发请求，由「确定」按钮提交。
     */
    static class ConnectChoiceListener implements DialogInterface.OnClickListener {

        final ProFriendsHolder holder;
        final AtomicInteger clicked;

        ConnectChoiceListener(ProFriendsHolder holder, AtomicInteger clicked) {
            this.holder = holder;
            this.clicked = clicked;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int which) {
            this.clicked.set(which);
        }
    }

    /**
     * Confirm handler; `which` here is the button id, so the chosen index comes from the shared
     * counter.
     */
    static class ConnectConfirmListener implements DialogInterface.OnClickListener {

        final ProFriendsHolder holder;
        final int initialSetting;
        final AtomicInteger clicked;

        ConnectConfirmListener(ProFriendsHolder holder, AtomicInteger clicked, int initialSetting) {
            this.holder = holder;
            this.clicked = clicked;
            this.initialSetting = initialSetting;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int which) {
            int val = this.clicked.get();
            // 与初始选中一致，或未点选，均不发请求
            if (val < 0) {
                return;
            } else if (val == this.initialSetting) {
                return;
            } else {
                // E.g. with initial 0, picking 2 sends message 2114 with 2 as its object, while
                // picking 0 again sends nothing.
                this.holder.manager.sendMessage(this.holder.manager.obtainMessage(2114, val));
            }
        }
    }

    /**
     * Runs on the thread started by saveFriendsInBackground; isMore only affects the intent built
     * afterwards.
     */
    static class SaveFriendsTask implements Runnable {

        final ProFriendsHolder holder;
        final ArrayList friendIds;
        final boolean isMore;

        SaveFriendsTask(ProFriendsHolder holder, ArrayList friendIds, boolean isMore) {
            this.holder = holder;
            this.friendIds = friendIds;
            this.isMore = isMore;
        }

        @Override // java.lang.Runnable
        public void run() {
            // A new DAO on each run, over the current user's database.
            DbDao dbDao = new DbDaoImpl(this.holder.manager.context, UserConfigs.getUserDbName());
            if (!Utils.isEmpty(this.friendIds)) {
                int count = this.friendIds.size();
                List<ProfileFriCacheModel> items = new ArrayList();
                for (int i = 0; i < count; i++) {
                    String friendId = (String) this.friendIds.get(i);
                    ProfileFriCacheModel item = new ProfileFriCacheModel();
                    item.setUid(friendId);
                    items.add(item);
                }
                // Old cache rows are cleared before the new ids are written, so the table holds
                // exactly this list; a null or empty list skips both and leaves the previous
                // cache.
                dbDao.deleteAll(ProfileFriCacheModel.class);
                dbDao.saveOrUpdateAll(items);
            }
            // Posted through manager even when nothing was saved, so the friends page still opens.
            this.holder.manager.post(new OpenFriendsPageTask(this));
        }

        static class OpenFriendsPageTask implements Runnable {

            final SaveFriendsTask task;

            OpenFriendsPageTask(SaveFriendsTask task) {
                this.task = task;
            }

            @Override // java.lang.Runnable
            public void run() {
                Intent intent = new Intent(this.task.holder.manager.context, ProfileFriendsActivity.class);
                if (this.task.isMore) {
                    intent.putExtra("type", "is_more");
                }
                // The title is the viewed profile's name, so profile must be set by the time this
                // runs.
                intent.putExtra("name", this.task.holder.profile.getAliasOrUsername());
                this.task.holder.manager.dismissLoading();
                this.task.holder.manager.context.startActivityAnimation(intent);
            }
        }
    }
}
