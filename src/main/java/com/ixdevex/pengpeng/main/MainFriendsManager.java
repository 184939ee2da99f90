/*
 * Controls the friends screen. The constructor builds the MainFriendsDC view and a FriendsEngine,
 * and handleMessage routes numeric message codes to loading-done, refresh, sync, error, delete and
 * chat actions. loadFriends and syncFriends drive the engine, and the delete path reads the static
 * group list in FriendsEngine. refreshUnreadCount pushes the engine's unread count into the DC,
 * and onClicked opens the add-friends screen from the title bar's right button.
 */
package com.ixdevex.pengpeng.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.friends.activity.AddFriendsActivity;
import com.ixdevex.pengpeng.init.InitConstants;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.user.FriendsSimpleInfo;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.sortlist.SortModel;
import com.ixdevex.pplib.model.dao.StatisticsModel;

public class MainFriendsManager extends BaseManager {
    public MainFriendsDC friendsDC;
    private FriendsEngine friendsEngine;

    public MainFriendsManager(BaseActivity activity) {
        super(activity);
        // The DC is built first so setMainDC has the view to register.
        friendsDC = new MainFriendsDC(activity, R.layout.activity_phone_book_updata, this);
        setMainDC(friendsDC);
        friendsEngine = new FriendsEngine(this, context);
    }

    /**
     * Reads the count from the engine, shows it through the DC and also returns it.
     */
    public long refreshUnreadCount() {
        long count = friendsEngine.getUnreadCount();
        friendsDC.setUnReadFricount(count);
        return count;
    }

    public void showErrorDialog(String msg) {
        // A one-button dialog: the left button uses the common_iknow text with no listener, and
        // the right button is hidden.
        CommonDialog dialog = new CommonDialog(context, 1);
        dialog.setDesStr(msg).setLeftButton(R.string.common_iknow, null);
        dialog.getBtnright().setVisibility(View.GONE);
        context.showDialog(dialog);
    }

    public void loadFriends(boolean isAutoSyncFriend) {
        // The engine is recreated if null, the same guard that syncFriends uses.
        if (friendsEngine == null) {
            friendsEngine = new FriendsEngine(this, context);
        }
        friendsEngine.loadFriends(isAutoSyncFriend, 4370);
        // The unread count is refreshed only once InitConstants.initialized is set.
        if (InitConstants.initialized) {
            updateUnreadCount();
        }


        // Gives the friends fragment's root layout a fully transparent background, so rootLayout
        // must already be created when this runs.
        friendsDC.friendsFragment.rootLayout.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void syncFriends() {
        if (friendsEngine == null) {
            friendsEngine = new FriendsEngine(this, context);
        }
        // The engine receives the DC directly for the sync.
        friendsEngine.syncFriends(friendsDC);

    }

    public void refreshFriends() {
        friendsDC.refreshFriends();
    }

    public void updateUnreadCount() {
        // The effect that matters is the DC update inside refreshUnreadCount.
        int unreadCount = (int) refreshUnreadCount();
    }

    @Override
    public View getMainDC() {
        return super.getMainDC();
    }

    @Override
    public void onClicked(int viewId) {
        switch (viewId) {
            // The right title button counts an add event and opens AddFriendsActivity with the
            // activity's animated start.
            case R.id.phone_book_title_right:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_friends_page_add"));
                Intent i = new Intent(context, AddFriendsActivity.class);
                context.startActivityAnimation(i);
                break;
            default:
                break;
        }
    }

    public void onLoadingDone() {

    }

    @Override
    public void handleMessage(Message msg) {
        // 2000 ends loading, 1002 refreshes the list, 2001 syncs, 1003 shows an error dialog, 1001
        // deletes the friend in msg.obj, and 1024 opens a chat with the friend in msg.obj; other
        // codes are ignored.
        switch (msg.what) {
            case 2000:
                onLoadingDone();
                dismissLoading();
                break;
            case 1002:
                refreshFriends();
                break;
            case 2001:
                syncFriends();
                break;
            case 1003:
                showErrorDialog(context.getString(R.string.friends_fragment_hanx10is));
                break;
            case 1001:
                // For code 1001, msg.obj must be a non-null SortModel, or reading its uid throws.
                SortModel delFriendSortModel = (SortModel) msg.obj;
                String delFrinedId = delFriendSortModel.getFriendSimpleInfo().getUid();
                // The user's own id is refused with a toast rather than deleted.
                if (UserConfigs.isSelf(delFrinedId)) {
                    showToast(R.string.error_friendslist_delself);
                } else {
                    friendsEngine.prepareDelete();
                    // entries are the friend id followed by a two-character group id
                    String groupstr = "";
                    for (String str : FriendsEngine.friendGroupIds) {
                        String friendid = str.toString();
                        // For friend id "123", the entry "12345" matches and yields group "45",
                        // while "1234" is too short and "123456" too long. If no entry matches,
                        // groupstr stays empty and is still passed to deleteFriend.
                        if (friendid.startsWith(delFrinedId) && friendid.length() == delFrinedId.length() + 2) {
                            groupstr = friendid.substring(friendid.length() - 2);
                            break;
                        }
                    }
                    friendsEngine.deleteFriend(delFrinedId, groupstr);
                }

                break;
            case 1024:
                ChatUserInfo cuInfo = new ChatUserInfo();
                cuInfo.setFrom(ChatUserInfo.FROM.FRIENDS);
                cuInfo.setSourceName("朋友");

                SortModel model = (SortModel) msg.obj;
                // The chat event is counted before the null check, so it is recorded even when
                // msg.obj is null.
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_friends_page_chat"));
                if (model != null) {
                    FriendsSimpleInfo si = model.getFriendSimpleInfo();
                    cuInfo.setUid(si.getUid());
                    cuInfo.setUsername(si.getUsername());
                    cuInfo.setUrl(si.getUrl());
                    // Gender is converted from the simple-info form by ProfileModel.parseGender
                    // before the chat starts.
                    cuInfo.setGender(ProfileModel.parseGender(si.getGender()));
                    JumpUtils.startChat(context, cuInfo);
                }
                break;
            default:
                break;
        }
    }
}
