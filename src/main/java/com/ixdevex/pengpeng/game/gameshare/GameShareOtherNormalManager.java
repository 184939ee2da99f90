/*
 * Hosts GameShareOtherNormalDC as its main view and forwards every message it handles, including
 * the row codes that panel sends, to a GameShareEngine; dispatchCode and setShareModel configure
 * that engine.
 */
package com.ixdevex.pengpeng.game.gameshare;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.game.GameShareModel;

public class GameShareOtherNormalManager extends BaseManager {

    /**
     * Java runs this initializer after super(context) returns, so the panel is built with the
     * context that constructor stored.
     */
    GameShareOtherNormalDC normalDC = new GameShareOtherNormalDC(context, R.layout.activity_share_other_panel_normal, this);

    private GameShareEngine engine = new GameShareEngine(this, null);

    public GameShareOtherNormalManager(BaseActivity context) {
        super(context);
        setMainDC(normalDC);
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
