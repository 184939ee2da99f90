/*
 * Prepares the chat's game panel for a game of any type but 2. The base class takes the game info
 * first; then this shows the input row when the status or view size is 1 and hides it otherwise,
 * and loads page 3. The game info is stored under the partner's uid last, after any animation or
 * invite.
 */
package com.ixdevex.pengpeng.chat.game;

import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.model.chat.ChatImGameModel;

/**
 * Manager for the tod (every other type) game; every branch loads its page.
 */
public class GameTodManager extends GamePlayManager {

    public GameTodManager(BaseActivity activity, GamePlayControllor controllor) {
        super(activity, controllor);
    }

    @Override
    public void setGameInfo(ChatUserInfo userInfo, ChatImGameModel gameModel) {
        super.setGameInfo(userInfo, gameModel);
        if (gameModel.getGameStatus() == 1 || gameModel.getViewSize() == 1) {
            playDC.showInputLayout();
        } else {
            playDC.hideInputLayout();
        }
        playDC.loadGame(3);
        // When the status is not 1, a game already held plays its animation, and a game with no id
        // yet sends an invite; both checks run independently of each other.
        if (gameModel.getGameStatus() != 1) {
            if (gameModel.isHadGame()) {
                playDC.showAnimation();
            }
            if (TextUtils.isEmpty(gameModel.getGameId())) {
                sendGameInvite();
            }
        }
        gameEngine.updateGameInfo(userInfo.getUid(), gameModel);
    }
}
