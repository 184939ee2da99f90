/*
 * Owns the shake-games screen. The ShakeGamesDC field is built during construction, after
 * super(context) returns, and is then set as the main display.
 */
package com.ixdevex.pengpeng.game.shake;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;

public class ShakeGamesManager extends BaseManager {

    ShakeGamesDC gamesDC =new ShakeGamesDC(context, R.layout.dc_shake_games, this);
    
    public ShakeGamesManager(BaseActivity context) {
        super(context);
        setMainDC(gamesDC);
    }

    /**
     * Ignores every message.
     */
    @Override
    public void handleMessage(Message msg) {
        
    }
}
