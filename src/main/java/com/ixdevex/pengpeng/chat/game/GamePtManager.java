/*
 * Runs the type 1 game. setGameInfo picks the response strip, the page and a timeout from where
 * the user came from, then saves the game record.
 */
package com.ixdevex.pengpeng.chat.game;

import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.chat.ChatImGameModel;

public class GamePtManager extends GamePlayManager {

    public GamePtManager(BaseActivity activity, GamePlayControllor controllor) {
        super(activity, controllor);
    }


    @Override
    public void setGameInfo(ChatUserInfo userInfo, ChatImGameModel gameModel) {
        // The base class stores the user and model first, and the branches below rely on that.
        super.setGameInfo(userInfo, gameModel);
        if (userInfo.getFrom() == ChatUserInfo.FROM.REG) {
            playDC.hideInputLayout();
            playDC.loadGame(1);
            startTimeout(60);
        } else if (userInfo.getFrom() == ChatUserInfo.FROM.SHAKE) {
            playDC.hideInputLayout();
            // Shake sessions get a timeout of 60 when the greeting holds the current user's own
            // uid, and 20 otherwise.
            if (UserConfigs.getUid().equals(userInfo.getGreeting())) {
                playDC.loadGame(1);
                startTimeout(60);
            } else {
                playDC.loadGame(1);
                startTimeout(20);
            }
        } else {
            if (gameModel.getGameStatus() == 1) {
                playDC.showInputLayout();
                playDC.loadGame(1);
            } else {
                if (gameModel.getViewSize() == 1) {
                    playDC.showInputLayout();
                } else {
                    playDC.hideInputLayout();
                }
                playDC.loadGame(1);
                if (gameModel.isHadGame()) {
                    playDC.showAnimation();
                }
                // An invite is sent only when the game has no id yet.
                if (TextUtils.isEmpty(gameModel.getGameId())) {
                    sendGameInvite();
                }
            }
        }
        // Runs in every branch, so the stored record always matches the model just applied.
        gameEngine.updateGameInfo(userInfo.getUid(), gameModel);
    }

}
