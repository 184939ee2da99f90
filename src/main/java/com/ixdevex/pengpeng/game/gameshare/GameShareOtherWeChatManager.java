/*
 * Pairs GameShareOtherWeChatDC with a GameShareEngine: the panel's row codes arrive in
 * handleMessage and all of them go to the engine, which dispatchCode and setShareModel configure.
 */
package com.ixdevex.pengpeng.game.gameshare;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.game.GameShareModel;

public class GameShareOtherWeChatManager extends BaseManager {

    GameShareOtherWeChatDC weChatDC = new GameShareOtherWeChatDC(context, R.layout.activity_share_other_panel_wechat, this);

    /**
     * Field initializers run in order after super(context), so weChatDC already exists before this
     * engine and before setMainDC in the constructor.
     */
    private GameShareEngine engine = new GameShareEngine(this, null);

    public GameShareOtherWeChatManager(BaseActivity context) {
        super(context);
        setMainDC(weChatDC);
    }

    public void dispatchCode(int code) {
        engine.setShareType(code);
    }

    public void setShareModel(GameShareModel shareModel) {
        engine.setShareModel(shareModel);
    }


    @Override
    public void handleMessage(Message msg) {
        engine.dispatchMessage(msg);
    }
}
