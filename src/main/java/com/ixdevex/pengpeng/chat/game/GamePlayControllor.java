/*
 * Coordinates the in-chat mini game. It owns one GamePlayDC overlay, one GamePlayEngine that
 * receives IM events, and three GamePlayManager subclasses; the static currentManager holds
 * whichever one is active. startGame either reshows the running game or picks a manager by game
 * type, wires it into the engine and the view, and hands it the user and game model. finishGame,
 * stopGame and release hide or remove the overlay and clear currentManager. Image picker and
 * camera results from the activity are passed to the active manager, sometimes after a detour
 * through the crop screen.
 */
package com.ixdevex.pengpeng.chat.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chat.ChatManager;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.model.chat.ChatImGameModel;
import com.ixdevex.pengpeng.model.event.PhoneCallStateEvent;
import com.ixdevex.pengpeng.profile.photo.PhotoCropActivity;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pplib.utils.LogInfo;

import java.io.File;
import java.util.ArrayList;

public class GamePlayControllor {

    /**
     * Static, so it is shared by every controller instance. Null means no game is active, and each
     * method checks for that.
     */
    public static GamePlayManager currentManager;

    ChatActivity activity;

    GamePtManager ptManager;
    GameRaManager raManager;
    GameTodManager todManager;

    GamePlayEngine engine;

    Handler handler;

    GamePlayDC gameView;

    public GamePlayControllor(ChatActivity activity, View rootView) {
        this.activity = activity;
        handler = new Handler();
        engine = new GamePlayEngine();
        gameView = new GamePlayDC(this.activity, rootView);
        ptManager = new GamePtManager(this.activity, this);
        raManager = new GameRaManager(this.activity, this);
        todManager = new GameTodManager(this.activity, this);
    }

    public void hideGame() {
        gameView.hideGame();
        activity.handleStatus(224);
    }

    public void startGame(ChatUserInfo user, ChatImGameModel gameModel) {
        // Unregistering first keeps repeated startGame calls from registering the engine twice.
        EventUtils.unregister(this.engine);
        EventUtils.register(this.engine);

        if (this.isSameGame(user, gameModel)) {
            // For the same game, a pending 1025 message is pushed back by removing it and posting
            // it again with ChatManager.gameCooldownMillis. Nothing is posted if none was pending.
            if (currentManager.hasMessages(1025)) {
                currentManager.removeMessages(1025);
                currentManager.sendEmptyMessageDelayed(1025, ChatManager.gameCooldownMillis);
            }
            gameView.showGame();
        } else {
            // Clears pending 1025 messages on all three managers, so a timer from the previous
            // game cannot fire for the new one.
            ptManager.removeMessages(1025);
            raManager.removeMessages(1025);
            todManager.removeMessages(1025);

            // Type 1 uses the pt manager, type 2 the ra manager, and any other type the tod
            // manager.
            if (gameModel.getGameType() == 1) {
                currentManager = ptManager;
            } else if (gameModel.getGameType() == 2) {
                currentManager = raManager;
            } else {
                currentManager = todManager;
            }
            // Engine and view must know the manager before setGameInfo runs. engine.setManager
            // creates the ChatDao that updateGameInfo uses, and GamePlayDC.loadGame takes its web
            // listener from the view's manager.
            engine.setManager(currentManager);
            gameView.setManager(currentManager);
            currentManager.setGameInfo(user, gameModel);
        }
    }

    public void onPhoneCallState(PhoneCallStateEvent event) {
        if (currentManager != null) {
            currentManager.onPhoneCallState(event);
        }
    }

    public void forwardMessage(String msg) {
        activity.chatManager.forwardMessage(msg);
    }


    /**
     * The code uses result as the request kind (301 to 305) and compares requestCode with
     * Activity.RESULT_OK, so requestCode carries the activity result.
     */
    public void onImageResult(String path, int result, int requestCode) {

        if (currentManager != null) {

            switch (result) {

                case 301:
                case 302:
                    currentManager.onImageSelected(path,requestCode);
                    break;
                case 303:
                    if (requestCode == Activity.RESULT_OK) {
                        // A successful camera capture is rotated in place by the degree ImageUtils
                        // reports, but only when that degree is non-zero. It is then sent to crop.
                        int degree = ImageUtils.getRotateDegree(Configs.cameraTmpFile);
                        if (degree != 0) {
                            ImageUtils.rotateImage(Configs.cameraTmpFile, Configs.cameraTmpFile, degree);
                        }
                        Intent intent = new Intent(activity, PhotoCropActivity.class);
                        intent.putExtra("uri", Uri.fromFile(new File(Configs.cameraTmpFile)));
                        intent.putExtra("path", ChatActivity.tmpCorpPicPath);
                        // The crop ratio is 32/25, which is 1.28. The crop result returns here as
                        // 305 and goes to the manager.
                        intent.putExtra("ratio", 1.0f * 32 / 25);
                        activity.startActivityForResult(intent, 305);
                    } else {
                        currentManager.onImageSelected(path,requestCode);
                    }
                    break;
                case 304:
                    if (requestCode == Activity.RESULT_OK) {
                        Intent intent = new Intent(activity, PhotoCropActivity.class);
                        intent.putExtra("uri", Uri.fromFile(new File(path)));
                        intent.putExtra("path", ChatActivity.tmpCorpPicPath);
                        intent.putExtra("ratio", 1.0f * 32 / 25);
                        activity.startActivityForResult(intent, 305);
                    } else {
                        currentManager.onImageSelected(path,requestCode);
                    }
                    break;
                case 305:
                    currentManager.onImageSelected(path,requestCode);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports status 225, then replaces the web view with a fresh one. It blanks the game id, sets
     * status 0, returns the user's source to CHAT and clears the tags and hadGame flag, so that
     * model object no longer describes a live game.
     */
    public void finishGame() {
        gameView.hideGame();
        activity.handleStatus(225);
        gameView.initWebView();
        if (currentManager != null && currentManager.gameModel != null) {
            currentManager.stopPlaySound();
            currentManager.cancelTimers();
            gameView.sendClearGame(currentManager.gameModel.getGameId());
            currentManager.gameModel.setGameId("");
            currentManager.gameModel.setGameStatus(0);
            currentManager.userInfo.setFrom(ChatUserInfo.FROM.CHAT);
            currentManager.userInfo.setTags((ArrayList) null);
            currentManager.gameModel.setHadGame(false);
        }
        currentManager = null;
    }

    /**
     * True only when a manager is active, the uid matches, the game type matches, and the game ids
     * are either both empty (null or "") or equal. For example, a current id of "" and a new id of
     * null count as the same game.
     */
    public boolean isSameGame(ChatUserInfo user, ChatImGameModel gameModel) {
        return (currentManager != null && currentManager.userInfo != null && currentManager.gameModel != null)
                && (user.getUid().equals(currentManager.userInfo.getUid()))
                && (gameModel.getGameType() == currentManager.gameModel.getGameType())
                && ((TextUtils.isEmpty(gameModel.getGameId()) && TextUtils.isEmpty(currentManager.gameModel.getGameId()))
                || (gameModel.getGameId().equals(currentManager.gameModel.getGameId())));
    }

    /**
     * Same teardown as finishGame but reports status 223 and leaves the game model untouched.
     */
    public void stopGame() {
        gameView.hideGame();
        activity.handleStatus(223);
        gameView.initWebView();
        if (currentManager != null) {
            currentManager.stopPlaySound();
            currentManager.cancelTimers();
        }
        currentManager = null;
    }

    /**
     * Returns the manager's answer, or false when no game is active.
     */
    public boolean handleBack() {
        return (currentManager != null) ? currentManager.backOnKeyDown() : false;
    }

    /**
     * Removes the web view without creating a new one and stops engine events. Unlike stopGame, it
     * reports no status.
     */
    public void release() {
        LogInfo.info("PengPeng", "finish,manager=" + currentManager);
        gameView.removeWebView();
        currentManager = null;
        EventUtils.unregister(this.engine);
    }

    public boolean isGameShown() {
        return gameView.isShown();
    }

    public void acceptGame() {
        if (currentManager != null && currentManager.gameModel != null) {
            gameView.sendAccepted(currentManager.gameModel.getGameId());
        }
    }

    public void notifyHimCompleted() {
        if (currentManager != null && currentManager.gameModel != null) {
            gameView.sendHimCompleted(currentManager.gameModel.getGameId());
        }
    }

    public void refreshGameState() {
        if (currentManager != null && currentManager.gameModel != null) {
            currentManager.queryGameModel(null);
        }
    }
}
