package com.ixdevex.pengpeng.chat.manager;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.aaclow.AmrRecoder;
import com.ixdevex.pengpeng.chat.ChatManager;
import com.ixdevex.pengpeng.chat.dc.ChatSayDC;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.group.chat.manager.GroupChatManager;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;

import java.io.File;
import java.util.List;

/**
 * Manager of a chat screen's input panel (ChatSayFragment). It owns the panel (sayDc) and records
 * voice messages: the voice holder sends 40 (start), 41 (cancel) and 42 (finish).
 */
public class ChatSayManager extends BaseManager {

    public ChatSayDC sayDc;

    /**
     * handler is the chat screen's manager, which the panel sends its messages through.
     */
    public ChatSayManager(Fragment fragment, LayoutInflater inflater, ViewGroup container, Handler handler) {
        super(fragment, inflater, container);
        sayDc = new ChatSayDC(this, inflater, container, (com.ixdevex.pengpeng.base.BaseManager) handler);
    }

    /**
     * mode is the emotion package the emoji panel opens on.
     */
    public void setPanel(int mode) {
        sayDc.selectEmotionPackage(mode);
    }

    public void showEmotionPanel() {
        sayDc.showEmojiPanel();
    }

    public void hideEmotionPanel() {
        sayDc.hidePanel();
    }

    /**
     * Shows the current game list again, e.g. after the profile's game button changed.
     */
    public void resetPanel() {
        sayDc.refreshGames();
    }

    public void setGameList(List<GameListModel> gameList) {
        sayDc.setGameList(gameList);
    }

    public void setInputText(String text) {
        sayDc.setDraftText(text);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 40:
                AmrRecoder.getInstance().startRecord(UserConfigs.createAudioFilePath());
                break;
            case 41:
                AmrRecoder.getInstance().stopRecord();
                new File(AmrRecoder.getInstance().getOutputPath()).delete();
                break;
            case 42:
                long duration = AmrRecoder.getInstance().stopRecord();
                if (sayDc.chatManager instanceof ChatManager) {
                    ((ChatManager) sayDc.chatManager).sendVoice(AmrRecoder.getInstance().getOutputPath(), duration);
                } else if (sayDc.chatManager instanceof GroupChatManager) {
                    ((GroupChatManager) sayDc.chatManager).sendVoice(AmrRecoder.getInstance().getOutputPath(), duration);
                }
                break;
            default:
                break;
        }
    }
}
