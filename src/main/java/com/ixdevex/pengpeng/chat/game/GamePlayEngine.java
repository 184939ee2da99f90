/*
 * Handles data and IM events for whichever game manager is active. Game records per user go
 * through ChatDao, the player's level comes from GameDao, and a random prompt comes from the
 * preload database. setManager must run first, because it creates chatDao and the other methods
 * read manager.context. Incoming IM messages of type 0 with kinds 4, 101 or 100 are checked
 * against the manager's user or game id. Depending on the match, they end the game through
 * controllor.finishGame or update the stored record.
 */
package com.ixdevex.pengpeng.chat.game;

import android.text.TextUtils;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.chat.dao.ChatDao;
import com.ixdevex.pengpeng.chat.dao.GameDao;
import com.ixdevex.pengpeng.model.chat.ChatImGameModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.preload.multi.MGameMessage;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoMuliImpl;

import java.util.ArrayList;
import java.util.List;

public class GamePlayEngine {

    private GamePlayManager manager;
    private ChatDao chatDao = null;

    private List<String> pendingIds = null;

    private int pendingCount = 0;

    public int queryGameStatus(int gameType) {
        GameDao gameDao = new GameDao(manager.context);
        return gameDao.getLevel(gameType);
    }

    /**
     * Never returns null: when no record is stored, it returns a new model carrying only the uid.
     */
    public ChatImGameModel getGameModel(String uid) {
        ChatImGameModel gameModel = chatDao.queryGameInfo(uid);
        if(gameModel == null){
            gameModel = new ChatImGameModel();
            gameModel.setFuid(uid);
        }
        return gameModel;
    }

    public String getGameText() {
        // Picks one random MGameMessage whose type column is "0" from mpreload.db, or returns ""
        // when none exists.
        DbDao dbDao = new DbDaoMuliImpl(manager.context, "mpreload.db");
        List<String> list = new ArrayList<>();
        list.add("0");
        List<MGameMessage> messageList = dbDao.findRandomInColumn(MGameMessage.class, "type", list, 1);
        if (messageList != null && messageList.size() > 0) {
            return messageList.get(0).gameText;
        } else {
            return "";
        }
    }

    public void setManager(GamePlayManager manager) {
        this.manager = manager;
        // chatDao is built once, with the first manager's context, and later managers reuse it.
        if (chatDao == null) {
            chatDao = new ChatDao(this.manager.context);
        }
    }

    public void updateGameInfo(String uid, ChatImGameModel gameModel) {
        chatDao.updateGameInfo(gameModel);
        LogInfo.debug("updateGameInfo=" + gameModel.toString());
    }

    public void deleteGame(String uid) {
        chatDao.deleteGameInfo(uid);
    }

    public void onEventMainThread(ImMsgPack msg) {
        try {
            // With no manager, or once the activity is finishing, the engine unregisters itself,
            // so later messages stop arriving until startGame registers it again.
            if (manager != null && !manager.context.isFinishing()) {
                if (msg.getType() == 0) {

                    if (String.valueOf(4).equalsIgnoreCase(msg.getMType())) {

                        if (msg.getPayload() != null && msg.getPayload() instanceof ChatModel) {
                            ChatModel chatModel = (ChatModel) msg.getPayload();
                            // Only messages whose extra equals the current game partner's uid are
                            // handled.
                            if (chatModel != null && chatModel.getImGameModel() != null && manager.userInfo.getUid().equals(msg.getExtra())) {

                                // Statuses 4 and 6 end the game.
                                if (4 == chatModel.getGameStatus() || 6 == chatModel.getGameStatus()) { //游戏结束
                                    manager.controllor.finishGame();
                                } else if (3 == chatModel.getGameStatus() || 1 == chatModel.getGameStatus()) {
                                } else if (2 == chatModel.getGameStatus()) {
                                    // Status 2 cancels pending 1024 messages, copies the type,
                                    // winner and game id from the chat message, sets local status
                                    // 7, saves the record and rebuilds the game parameters.
                                    manager.removeMessages(1024);
                                    manager.gameModel.setGameType(chatModel.getGameType());
                                    manager.gameModel.setGameWinner(chatModel.getImGameModel().getGameWinner());
                                    manager.gameModel.setGameId(chatModel.getGameId());
                                    manager.gameModel.setGameStatus(7);
                                    updateGameInfo(manager.userInfo.getUid(), manager.gameModel);
                                    manager.buildGameParams();

                                } else if (14 == chatModel.getGameStatus()) {

                                } else if (12 == chatModel.getGameStatus()) {
                                }
                            }
                        }
                    } else if (String.valueOf(101).equalsIgnoreCase(msg.getMType())) {

                        // Kind 101 always cancels pending 1024 messages. It deletes the stored
                        // record and ends the game only when the message's game id matches the
                        // current one.
                        manager.removeMessages(1024);
                        if (msg.getPayload() != null && msg.getPayload() instanceof ChatModel) {
                            ChatModel chatModel = (ChatModel) msg.getPayload();
                            if (!TextUtils.isEmpty(chatModel.getGameId()) && chatModel.getGameId().equals(manager.gameModel.getGameId())) {
                                deleteGame(manager.userInfo.getUid());
                                manager.controllor.finishGame();
                            }
                        }
                    } else if (String.valueOf(100).equalsIgnoreCase(msg.getMType())) {

                        // Kind 100 ends the game unless the payload carries a different, non-null
                        // game id. A missing payload, or one that is not a ChatModel, still ends
                        // it.
                        if (msg.getPayload() != null && msg.getPayload() instanceof ChatModel) {
                            ChatModel chatModel = (ChatModel) msg.getPayload();
                            if (chatModel != null && chatModel.getGameId() != null && !chatModel.getGameId().equals(manager.gameModel.getGameId())) {
                                return;
                            }
                        }
                        manager.controllor.finishGame();
                    }
                } else if (msg.getType() == -111) {
                    // Type -111 only cancels pending 1024 messages.
                    manager.removeMessages(1024);
                }
            } else {
                EventUtils.unregister(this);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so it does not propagate to the event bus.
            e.printStackTrace();
        }
    }

}
