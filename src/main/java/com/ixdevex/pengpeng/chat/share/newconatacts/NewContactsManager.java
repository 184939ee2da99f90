/*
 * Wires the friend picker together. The constructor creates the DC, the engine and the friends
 * engine, then calls initData, which loads friends and gives the DC the shared friend list.
 * Message 1024 passes the selected positions to the engine, and message 1025 updates the selection
 * count in the title bar.
 */
package com.ixdevex.pengpeng.chat.share.newconatacts;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.model.game.GameShareModel;

import java.util.List;

/**
 * 选择好友页面Manager
 */
public class NewContactsManager extends BaseManager {

    private NewContactsDC contactsDC;
    private FriendsEngine friendsEngine;
    protected NewConatactsEngine engine;

    public NewContactsManager(BaseActivity context) {
        super(context);
        // Built before initData so the friend list can be handed to it. The engine must also exist
        // before the view attaches, when the DC reads it.
        contactsDC = new NewContactsDC(context, R.layout.dc_new_contacts, this);
        setMainDC(contactsDC);
        engine = new NewConatactsEngine(this, null);
        friendsEngine = new FriendsEngine(this,context);
        initData();
    }

    public void setGameShare(GameShareModel gameShareModel) {
        engine.setGameShare(gameShareModel);
    }

    /**
     * 游戏分享到朋友的情景
     *
     * @param    jsonData
     * @param    shareType
     */
    public void setShareData(String jsonData, int shareType) {
        engine.setShareData(jsonData, shareType);
    }

    public void setEmotionMode(boolean emotionMode, String emotionId) {
        contactsDC.setEmotionMode(emotionMode, emotionId);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1024:
                //响应选择好友点击点击确定按钮,回调点击成功的用户列表
                engine.shareToSelectedFriends((List<Integer>) msg.obj);
                break;
            case 1025:
                //展示选中的好友个数
                int size = msg.arg1;
                contactsDC.setRightText(size);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        //加载好友数据
        friendsEngine.loadFriends(true, 4371);
        // The DC receives the static FriendsEngine.friendList reference as it stands after
        // loadFriends is called.
        contactsDC.setContactListData(FriendsEngine.friendList);
    }

    @Override
    public void onClicked(int viewId) {
        switch (viewId) {
            case R.id.back_btn:
                // The back button closes the picker with the activity's exit animation.
                context.finishAnimation();
                break;
            default:
                break;
        }
    }
}
