/*
 * Drives the screen for sharing content with friends, using values the launching Activity put in
 * its intent: share type, share message, game model and emotion id. loadFriends fetches the friend
 * list and posts it, or posts an empty or error code. handleSelection dispatches the chosen
 * friends by share type. Type 7 asks for confirmation in a dialog before sending, type 300 sends a
 * game share message to each friend, and any other type sends the share message at once. The
 * openGroupList methods pass the same share data on to a group list screen, and inviteAllFriends
 * fetches the whole friend list and runs it through handleSelection.
 */
package com.ixdevex.pengpeng.v3.engine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.ixdevex.pengpeng.chat.share.recent.RecentConatactsEngine;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.UserDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.group.chat.activity.GroupListActivity;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

import org.json.JSONObject;

public class FriendsEngine extends BaseEngine {
    UserDao userDao;
    int shareType;
    String shareMsg;

    public FriendsEngine(BaseManager manager) {
        super(manager);
        userDao = new UserDaoImpl(manager.context);
        // When the extra is absent, shareType is -1, which handleSelection treats like any
        // ordinary type and sends at once.
        shareType = manager.context.getIntent().getIntExtra("share_type", -1);
        shareMsg = manager.context.getIntent().getStringExtra("share_msg");
        gameModel = manager.context.getIntent().getParcelableExtra("gameModel");
        emotionId = manager.context.getIntent().getStringExtra("emotionId");
    }

    /**
     * Parses shareMsg again on each call; index 0 returns the "imgurl" field and index 1 the
     * "title" field of the nested "c" object, and any other index returns "".
     */
    private String getShareField(int index) {
        String fieldValue = "";
        Json json = new Json(shareMsg);
        switch (index) {
            case 0:
                fieldValue = json.getJson("c").getString("imgurl");
                break;
            case 1:
                fieldValue = json.getJson("c").getString("title");
                break;
        }
        return fieldValue;
    }

    /**
     * Null friends are skipped. Each call sets RESULT_OK and finishes the Activity; on Android,
     * finish() does not return from the calling code, so the loop in sendToAll still sends to
     * every remaining friend.
     */
    private void sendToFriend(FriendsListModel friend) {
        if (friend == null) {
            return;
        }
        ImMsgPack pack = new ImMsgPack();
        pack.setBody(shareMsg);
        pack.setExtra(UserConfigs.getUserId());
        pack.setTo(friend.getUid());
        pack.setType(0);
        // The int type is sent as text, for example 5 becomes "5".
        pack.setMType(shareType + "");
        ImMsg.sendEvent(pack);

        manager.context.setResult(Activity.RESULT_OK);
        manager.context.finish();
    }

    /**
     * Always returns true; the list must not be null, which handleSelection checks before calling.
     */
    final boolean sendToAll(List<FriendsListModel> selections) {
        int size = selections.size();
        for (int i = 0; i < size; i++) {
            sendToFriend(selections.get(i));
        }
        return true;
    }

    /**
     * Returns false at once because sending happens later, only if the user taps the right button;
     * the left button has no listener. The dialog's icon and text come from the share JSON.
     */
    private boolean showConfirmDialog(final List<FriendsListModel> items) {
        CommonDialog dialog = new CommonDialog(manager.context).setCommonIcon(getShareField(0)).setDesStr(getShareField(1))
                .setLeftButton(manager.context.getString(2131165210), null).setRightButton(manager.context.getString(2131166502), new CommonDialog.CommonOnClickListener() {

                    @Override
                    public void onClick(CommonDialog dialog) {
                        sendToAll(items);
                        manager.showToast(2131165420);
                    }
                });
        dialog.getBtnLeft().setBackgroundResource(2130837589);
        dialog.getBtnright().setBackgroundResource(2130837624);
        dialog.getBtnright().setTextColor(Color.WHITE);
        dialog.show();
        return false;
    }

    GameShareModel gameModel;

    /**
     * Returns false when there are no friends or no game model. Each friend gets a fresh toCJson()
     * payload.
     */
    private boolean sendGameToList(List<FriendsListModel> slections) {
        if (slections == null || slections.size() == 0 || gameModel == null) {
            return false;
        }
        int size = slections.size();
        FriendsListModel mode = null;
        for (int i = 0; i < size; i++) {
            mode = slections.get(i);
            String friend = mode.getUid();
            JSONObject data = gameModel.toCJson();
            sendGameToUser(friend, data.toString());
        }
        return true;
    }

    /**
     * 发送私聊消息
     */
    private void sendGameToUser(String friendUid, String msg) {
        // Each call shows a toast and stamps and saves the game share again, so sharing with 3
        // friends gives 3 toasts and 3 saves, and the last timestamp wins.
        ImMsgPack msgPack = RecentConatactsEngine.createMsgPack(friendUid, shareType + "", msg, manager.context);
        ImMsg.sendEvent(msgPack);
        manager.showToast(manager.context.getString(2131165420));
        gameModel.setGameCreatTime(System.currentTimeMillis() + "");
        //更新游戏分享数据
        GameUtils.saveGameShare(manager.context, gameModel);
    }

    /**
     * A null or empty list posts 10007, and a list posts 10003. On error, 10006 is posted first;
     * if the error object is itself a list, it is then posted as 10003 or 10007 as well.
     */
    public void loadFriends() {
        userDao.getFriendsList(false, UserConfigs.getUserId(), new DaoResponse.Listener<List<FriendsListModel>>() {
            @Override
            public void onResponse(List<FriendsListModel> friendsListModels) {
                if (friendsListModels == null || friendsListModels.size() == 0) {
                    manager.sendEmptyMessage(10007);
                    return;
                }
                manager.sendMessage(manager.obtainMessage(10003, friendsListModels));
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                manager.sendEmptyMessage(10006);
                if (o == null) {
                    return;
                }
                try {
                    // An error object that is not a List throws ClassCastException here, which is
                    // caught and only printed.
                    List friendsListModels = (List) o;
                    if (friendsListModels == null || friendsListModels.size() == 0) {
                        manager.sendEmptyMessage(10007);
                        return;
                    }
                    manager.sendMessage(manager.obtainMessage(10003, friendsListModels));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The return value is true only when messages were sent right away; it is false for an empty
     * selection and for the confirmation dialog path, and for type 300 it is false when there is
     * no game model.
     */
    public boolean handleSelection(List<FriendsListModel> slections) {
        if (slections == null || slections.size() == 0) {
            return false;
        }
        switch (shareType) {
            case 7:
                return showConfirmDialog(slections);

            case 300:
                return sendGameToList(slections);

            default:
                return sendToAll(slections);
        }
    }

    /**
     * Passes the share message, type and game model to the group list screen, which is opened with
     * request code 103.
     */
    public void openGroupList() {
        Intent intent = new Intent(manager.context, GroupListActivity.class);
        intent.putExtra("from_type", 4377);
        intent.putExtra("message", shareMsg);
        intent.putExtra("type", shareType);
        intent.putExtra("play_game_share_object", gameModel);
        manager.context.startActivityForResultAnimation(intent, 103);
    }

    String emotionId;

    /**
     * 表情包分享
     */
    public void openGroupListForEmotion() {
        // Passes only the emotion id, not the other share data, using the same from_type and
        // request code as openGroupList.
        Intent intent = new Intent(manager.context, GroupListActivity.class);
        intent.putExtra("from_type", 4377);
        intent.putExtra("emotionid", emotionId);
        manager.context.startActivityForResultAnimation(intent, 103);
    }

    /**
     * Shares with every friend of the list.
     */
    public void inviteAllFriends() {
        // A null or empty friend list makes handleSelection return false, so nothing is sent and
        // no message is posted.
        userDao.getFriendsList(false, UserConfigs.getUserId(), new DaoResponse.Listener<List<FriendsListModel>>() {
            @Override
            public void onResponse(List<FriendsListModel> friendsListModels) {
                handleSelection(friendsListModels);
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                manager.sendEmptyMessage(10006);
            }
        });
    }

    public void finishInvite() {
        manager.context.finishAnimation();
    }
}
