/*
 * Wires the normal share screen. It builds GameShareNormalDC as the main view and a
 * GameShareEngine, and every message it handles goes straight to the engine. setShareModel gives
 * the same model to the engine for sharing and to the DC for the title and description.
 */
package com.ixdevex.pengpeng.game.gameshare;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.game.GameShareModel;

public class GameShareNormalManager extends BaseManager {

    /**
     * The field initializer runs after super(context) returns and before the constructor body, so
     * the DC exists when setMainDC is called.
     */
    GameShareNormalDC normalDc = new GameShareNormalDC(context, R.layout.activity_game_share_normal, this);
    GameShareEngine engine;

    public GameShareNormalManager(BaseActivity context) {
        super(context);
        setMainDC(normalDc);
        // Built without a model; setShareModel must supply one before any share message can act.
        engine = new GameShareEngine(this, null);
    }

    public void setShareType(int type) {
        engine.setShareType(type);
    }

    public void setShareModel(GameShareModel shareModel) {
        engine.setShareModel(shareModel);
        normalDc.setTopTitleAndDes(shareModel);
    }

    @Override
    public void handleMessage(Message msg) {
        engine.dispatchMessage(msg);
    }
}
