/*
 * Activity for choosing friends to share with. onCreate configures the manager from the intent
 * before setting the content view. A "data" extra of 1, which is also the default, selects share
 * mode: the payload, the type (default 7) and an optional game model are read. Any other value
 * switches to emotion mode with the "emotionid" extra.
 */
package com.ixdevex.pengpeng.chat.share.newconatacts;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.model.game.GameShareModel;

/**
 *    选择好友页面
 */
public class NewContactsActivity extends BaseActivity {

    public NewContactsManager contactsManager;
    public InitManager initManager;

    public NewContactsActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactsManager = new NewContactsManager(this);
        initManager = new InitManager(this);

        int data = getIntent().getIntExtra("data", 1);
        if (data == 1) {
            String jsonData = getIntent().getStringExtra("message");
            int shareType = getIntent().getIntExtra("type", 7);
            // 分享游戏的模型
            GameShareModel shareModel = getIntent().getParcelableExtra("play_game_share_object");
            // May be null when the launcher supplied no game. The engine only needs it for type
            // 300.
            contactsManager.setGameShare(shareModel);
            contactsManager.setShareData(jsonData, shareType);
        } else {
            String emotionId = getIntent().getStringExtra("emotionid");
            contactsManager.setEmotionMode(true, emotionId);
        }
        // Must come after the setters: the DC creates its fragment from the engine's data when the
        // view is attached.
        setContentView(initManager.getView());

    }


    @Override
    public void onContainerShow(ViewGroup container) {
        // The container and the manager are both registered so the base activity routes to this
        // manager.
        dcEngineContainer = container;
        currentManager = contactsManager;
        setMainManager(contactsManager);
    }

}
