/*
 * Runs a game page, building on FeedLocalGameManager for the gameModel, chatUserInfo and stopSound
 * it uses. uploadPickedImage fills the user and game models from UserConfigs and the game URL,
 * then loads the page. Back presses send 1028 instead of closing, and finishGame stops the sound,
 * clears the game, releases the web view and closes the page.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.dc.FeedNatvieGameDC;
import com.ixdevex.pengpeng.webview.ImGameCallBack;
import com.ixdevex.pengpeng.model.chat.ChatImGameModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;

public class FeedNativeGameManager extends FeedLocalGameManager {

    public FeedNatvieGameDC feedNativeGameDC;

    public FeedNativeGameManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        feedNativeGameDC = new FeedNatvieGameDC(this, inflater, container);
    }


    @Override
    public void finishGame() {
        // Order: sound stops first, then the game is cleared by its id and the web view released
        // before the page closes; gameModel must be non-null here or getGameId throws.
        stopSound();
        feedNativeGameDC.clearGame(gameModel.getGameId());
        feedNativeGameDC.releaseWebView();

        context.finishAnimation();
    }

    @Override
    public boolean backOnKeyDown() {
        // Returning true consumes the key, so leaving the page is up to whoever handles 1028.
        sendEmptyMessage(1028);
        return true;
    }

    @Override
    public void handleFeedCompleted(ImGameCallBack imGameCallBack) {

    }

    @Override
    public void onSoundComplete(String roomNumber, String status) {
        // The check covers a call that arrives while feedNativeGameDC is still null, as it is
        // during the superclass constructor.
        if (feedNativeGameDC != null) {
            feedNativeGameDC.playSoundCompleted(roomNumber, status);
        }
    }

    public void uploadPickedImage(String url, int gameType) {

        // 构建人物模型
        chatUserInfo = new ChatUserInfo();
        // Fields are filled crosswise: username holds the avatar and displayName the uid, and url,
        // uid, alias and profileGender then copy those values back through the getters.
        chatUserInfo.setUsername(UserConfigs.getUserAvatar());
        chatUserInfo.setDisplayName(UserConfigs.getUid());
        chatUserInfo.setNickname(UserConfigs.getUserName());
        chatUserInfo.setGender(ProfileModel.parseGender(UserConfigs.getUserGender()));
        chatUserInfo.setUrl(chatUserInfo.getUsername());
        chatUserInfo.setUid(chatUserInfo.getDisplayName());
        chatUserInfo.setAlias(chatUserInfo.getNickname());
        chatUserInfo.setProfileGender(chatUserInfo.getGender());


        gameModel = new ChatImGameModel();
        gameModel.setGameType(gameType);
        // 从地址参数中截取游戏 id
        gameModel.setGameId(url.substring(url.indexOf("gameid=") + 7, url.indexOf("&feeduid=")));


        feedNativeGameDC.loadGamePage(url, gameType);
    }
}
