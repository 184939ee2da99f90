/*
 * Drives the main share screen: it installs GameShareWeChatDC, sends every message it handles to a
 * GameShareEngine, and when a share model is set, passes it both to the engine and to the panel's
 * title.
 */
package com.ixdevex.pengpeng.game.gameshare;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.game.GameShareModel;

public class GameShareWeChatManager extends BaseManager {

    GameShareWeChatDC weChatDC = new GameShareWeChatDC(context, R.layout.activity_share_panel_wechat, this);

    GameShareEngine engine;

    public GameShareWeChatManager(BaseActivity context) {
        super(context);
        setMainDC(weChatDC);
        // The engine is created in the constructor body, after weChatDC from the field initializer
        // and after setMainDC.
        engine = new GameShareEngine(this, null);
    }

    public void dispatchCode(int code) {
        engine.setShareType(code);
    }

    public void setShareModel(GameShareModel shareModel) {
        engine.setShareModel(shareModel);
        weChatDC.setTopTitleAndDes(shareModel);
    }

    @Override
    public void handleMessage(Message msg) {
        engine.dispatchMessage(msg);
    }
}
