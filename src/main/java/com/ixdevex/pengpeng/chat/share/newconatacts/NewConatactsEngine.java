/*
 * Sends shared content to friends picked in the friend list. The manager first stores the JSON
 * payload and share type through setShareData, and optionally a game model through setGameShare.
 * shareToSelectedFriends then receives positions into FriendsEngine.friendList and branches on the
 * share type. Type 7 asks for confirmation in a dialog before sending chat packs. Type 300 sends a
 * game message to each friend and then opens the game. Any other type sends chat packs right away.
 * Each sent chat pack closes the screen.
 */
package com.ixdevex.pengpeng.chat.share.newconatacts;

import android.app.Activity;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.chat.share.recent.RecentConatactsEngine;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDataCenter;
import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.im.ChatPack;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.sortlist.SortModel;
import com.ixdevex.pplib.utils.Json;

import java.util.List;

import org.json.JSONObject;

/**
 *    好友列表
 */
public class NewConatactsEngine extends BaseEngine {
    /**
     * Also sent as the pack's gType string, e.g. 7 becomes "7".
     */
    int shareType;
    /**
     * Expected to hold an object under "c" with "imgurl" and "title" fields, which the type 7
     * dialog reads.
     */
    String jsonData;
    private GameShareModel gameShare;

    public NewConatactsEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
    }

    /**
     * ids are positions in FriendsEngine.friendList, not user ids. Each friend gets a separate
     * pack.
     */
    private void shareToFriends(List<Integer> ids) {
        int size = ids.size();
        for (int i = 0; i < size; i++) {
            sendChatPack(FriendsEngine.friendList.get(ids.get(i)));
        }
    }

    /**
     * 分享游戏给好友
     *
     * @param    sortModel
     */
    private void shareGameToFriend(SortModel sortModel) {
        String toId = sortModel.getFriendSimpleInfo().getUid();
        // Throws if no game model was set. The caller's catch turns that into the share-failed
        // toast.
        JSONObject shareJSON = gameShare.toCJson();
        sendMessageToUser(toId, shareJSON.toString());
    }

    /**
     * 分享给一个好友
     *
     * @param    sortModel
     */

    private void sendChatPack(SortModel sortModel) {
        final ChatPack chatPack = new ChatPack();
        chatPack.setBody(jsonData);
        chatPack.setFromUser(UserConfigs.getUserId());
        chatPack.setToUser(sortModel.getFriendSimpleInfo().getUid());
        // The pack body is the raw payload string. Type 4 is fixed, and only gType varies with the
        // share type.
        chatPack.setType(4);
        chatPack.setGType(String.valueOf(shareType));

        ImDataCenter.getInstance().sendAndNotify(chatPack);

        // The result and finish are requested after each pack is queued.
        manager.context.setResult(Activity.RESULT_OK);
        manager.context.finish();
    }



    /**
     * Type 0 gives the "c" object's "imgurl" and type 1 its "title"; any other Type gives "". The
     * payload is parsed again on every call.
     */
    private String getDialogField(int Type) {
        Json json = new Json(jsonData);
        String value = "";
        switch (Type) {
            case 0:
                value = json.getJson("c").getString("imgurl");
                break;
            case 1:
                value = json.getJson("c").getString("title");
                break;
        }
        return value;
    }



    public void shareToSelectedFriends(final List<Integer> ids) {
        try {
            /**
             * 选择发送给用户的个数为0
             */
            if (ids == null || ids.size() == 0) {

            } else {

                if (shareType == 7) {
                    // Nothing is sent until the right button is clicked. The cancel button gets no
                    // listener.
                    CommonDialog dialog = new CommonDialog(manager.context)
                            .setCommonIcon(getDialogField(0))
                            .setDesStr(getDialogField(1))
                            .setLeftButton(manager.context.getString(R.string.cancel), null)
                            .setRightButton(manager.context.getString(2131100669), new CommonDialog.CommonOnClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    // This runs after shareToSelectedFriends has returned, so the
                                    // catch below does not cover errors raised here.
                                    shareToFriends(ids);
                                    manager.showToast(R.string.send_success);
                                }
                            });
                    dialog.getBtnLeft().setBackgroundResource(R.drawable.bg_share_left);
                    dialog.getBtnright().setBackgroundResource(R.drawable.bg_shape_purple);
                    // -1 is the ARGB int 0xFFFFFFFF, which is white text.
                    dialog.getBtnright().setTextColor(-1);
                    dialog.show();
                } else if (shareType == 300) {
                    int size = ids.size();
                    for (int i = 0; i < size; i++) {
                        shareGameToFriend(FriendsEngine.friendList.get(ids.get(i)));
                    }
                    // The creation time is set after the messages were built, so they do not carry
                    // it; only the game, opened once, does.
                    gameShare.setGameCreatTime(System.currentTimeMillis() + "");
                    GameUtils.openGame(manager.context, gameShare);
                    manager.showToast(R.string.send_success);
                } else {
                    shareToFriends(ids);
                    manager.showToast(R.string.send_success);
                }


            }
        } catch (Exception e) {
            manager.showToast(R.string.share_failed);
            e.printStackTrace();
        }
    }


    public void setGameShare(GameShareModel gameShareModel) {
        gameShare = gameShareModel;
    }

    public void setShareData(String jsonData, int shareType) {
        this.jsonData = jsonData;
        this.shareType = shareType;
    }

    /**
     * RecentConatactsEngine builds the pack from the current shareType. The screen closes after
     * each send.
     */
    public void sendMessageToUser(String friendId, String json) {

        ChatPack chatPack = RecentConatactsEngine.createChatPack(friendId, String.valueOf(shareType), json, manager.context);
        ImDataCenter.getInstance().sendAndNotify(chatPack);

        manager.context.finishAnimation();

    }



    public GameShareModel getGameShare() {
        return gameShare;
    }

    public String getJsonData() {
        return jsonData;
    }

    public int getShareType() {
        return shareType;
    }
}
