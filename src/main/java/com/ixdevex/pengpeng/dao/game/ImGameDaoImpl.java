/*
 * Finds a chat game's state for a session, locally when possible and otherwise from the server,
 * and turns a server game result into local records and an in-app message. getGameStateInfo builds
 * the parameters and answers at once when a partner is already stored for the session id.
 * Otherwise it sends the request, and the request's parser hands the response to handleGameResult.
 * handleGameResult saves the result and clears the partner's pending game info when that info
 * belongs to the same game. For a saved result from a partner whose chat type the filter does not
 * accept, it also stores a hidden result message, records a statistics event and sends a payload
 * through ImMsg.
 */
package com.ixdevex.pengpeng.dao.game;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.chat.dao.ChatDao;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.model.chat.ChatImGameModel;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.GameResultDbModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.utils.ImGameUtils;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.ImMsgUtils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImGameDaoImpl extends DbOrNetCommonDao implements ImGameDao {
    public ImGameDaoImpl(Context ctx) {
        super(ctx);
    }

    @Override
    public void getGameStateInfo(int gameType, String sessionId, String seq, DaoResponse.Listener<ChatModel> listener) {
        final Context context = this.context;
        final RequestModel request = new RequestModel();
        request.context = context;
        request.url = "http://game.app.example/game/stateinfo";
        request.method = 1;
        JSONObject params = new JSONObject();
        request.params = params;

        // a failed put skips the remaining parameters
        try {
            // Codes 1 to 4 become PERSONALITY, RUSH_ANSWER, TRUTH and DARE, the same pairs that
            // handleGameResult maps back. Any other code, e.g. 5, calls the listener with null and
            // sends nothing.
            if (gameType == 1) {
                params.put("gameType", "PERSONALITY");
            } else if (gameType == 2) {
                params.put("gameType", "RUSH_ANSWER");
            } else if (gameType == 3) {
                params.put("gameType", "TRUTH");
            } else if (gameType == 4) {
                params.put("gameType", "DARE");
            } else {
                if (listener != null) listener.onResponse(null);
                return;
            }
            params.put("sessionId", sessionId);
            params.put("uid", seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The chat.dao GameDao is written in full because this package's own GameDao interface
        // holds the simple name. When a partner is stored for the session id, the listener gets a
        // model with just the game id and the partner, and no request or save happens.
        String ptr = new com.ixdevex.pengpeng.chat.dao.GameDao(context).getPartnerIdByGameId(sessionId);
        if (ptr != null) {
            ChatModel model = new ChatModel();
            model.setGameId(sessionId);
            model.setMsgWith(ptr);
            if (listener != null) {
                listener.onResponse(model);
            }
            return;
        }
        request.cacheable = false;
        request.cacheFirst = false;
        RequestUtils.sendRequestWithParser(request, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String data) {
                ChatModel model = null;
                if (data != null) {
                    Json json = new Json(data);
                    // Only an OK code with a data field unwraps to data; otherwise the whole
                    // response goes on, so a result is found only at its top level. A null body
                    // gives the listener null.
                    if (BaseModel.isCodeOK(json.getString("code")) && json.containsKey("data")) {
                        json = json.getJson("data");
                    }
                    final Json result = json;
                    model = handleGameResult(context, result);
                }
                return model;
            }
        }, listener);
    }

    /**
     * Never returns null: without a result object, or when the result does not parse, the model
     * comes back empty. A parsed result always fills the partner and game id, and the friendship
     * fields are set only on the send path.
     */
    public static ChatModel handleGameResult(Context context, Json result) {
        ChatModel chatModel = new ChatModel();
        if (result != null && result.containsKey("result")) {
            Json resultJson = result.getJson("result");
            if (resultJson != null) {
                GameResultDbModel model = ImGameUtils.parseGameResult(resultJson.toString(), UserConfigs.getUid());
                if (model != null) {
                    // Read before updateGameLevel runs, and set on the model only after
                    // saveResult.
                    boolean upgrade = !TextUtils.isEmpty(model.getGameLevel());
                    ImGameUtils.updateGameLevel(context, model);
                    ChatDao chatDao = new ChatDao(context);
                    com.ixdevex.pengpeng.chat.dao.GameDao gameDao = new com.ixdevex.pengpeng.chat.dao.GameDao(context);
                    ChatImGameModel game = chatDao.queryGameInfo(model.partnerId);
                    // stored game info is only cleared when it belongs to this game
                    boolean flag = true;
                    if (game != null) {
                        // 游戏结果保存语言
                        model.setLang(game.getLang());
                        flag = model.getGameId().equals(game.getGameId());
                    }
                    boolean saved = gameDao.saveResult(model);
                    model.setUpgrade(upgrade);

                    // Partners the filter accepts, and results that saveResult reports as not
                    // saved, get only the partner and game id back. Only the remaining case builds
                    // the stored message, the statistics event and the send.
                    if (!ImDataFilterImpl.getInstance().acceptChatType(model.getPartnerId())) {
                        if (!saved) {
                            chatModel.setMsgWith(model.getPartnerId());
                            chatModel.setGameId(model.getGameId());
                            if (flag) {
                                chatDao.deleteGameInfo(model.getPartnerId());
                            }
                        } else {
                            Map<String, String> data = new HashMap<>();
                            ChatModel resultModel = new ChatModel();
                            // Reverses the mapping in getGameStateInfo; an unrecognised type
                            // leaves the event data empty and the game type unset.
                            if ("PERSONALITY".equalsIgnoreCase(model.getGameType())) {
                                data.put("type", "1");
                                resultModel.setGameType(1);
                            } else if ("RUSH_ANSWER".equalsIgnoreCase(model.getGameType())) {
                                data.put("type", "2");
                                resultModel.setGameType(2);
                            } else if ("DARE".equalsIgnoreCase(model.getGameType())) {
                                data.put("type", "4");
                                resultModel.setGameType(4);
                            } else if ("TRUTH".equalsIgnoreCase(model.getGameType())) {
                                data.put("type", "3");
                                resultModel.setGameType(3);
                            }
                            StatisticsModel statisticsModel = new StatisticsModel(context, "e_game_done", data);
                            StatisticsManager.onEventHappenType(statisticsModel);
                            resultModel.setMsgWith(model.getPartnerId());
                            // Saved with its own packet id, showFlag false and the result's create
                            // time rather than the current time.
                            resultModel.setGameStatus(8);
                            resultModel.setType(0);
                            resultModel.setSubType(4);
                            resultModel.setCreateTime(model.getCreateTime());
                            resultModel.setGameId(model.getGameId());
                            resultModel.setMsgId(ImMsgUtils.createPacketId());
                            resultModel.setShowFlag(false);
                            chatDao.saveMessage(resultModel);

                            if (flag) {
                                chatDao.deleteGameInfo(model.partnerId);
                            }

                            if (!ImDataFilterImpl.getInstance().acceptSender(model.partnerId)) {
                                // Passes step 0 for the partner; an ftype of 4 on the returned
                                // model sets toBeFriend, and my step and the friend's step go into
                                // msgInt1 and msgInt2.
                                ChatListModel chatListModel = ChatDao.updateFriendshipStep(0, model.partnerId);
                                chatModel.setToBeFriend(chatListModel.getFtype() == 4);
                                chatModel.setMsgInt1(chatListModel.getMyStep());
                                chatModel.setMsgInt2(chatListModel.getFriendStep());
                            }

                            chatModel.setMsgWith(resultModel.getMsgWith());
                            chatModel.setGameId(resultModel.getGameId());
                            chatModel.setType(0);
                            chatModel.setSubType(100);
                            // This is a fresh packet id, distinct from the stored result message's
                            // id. It is reused below as the pack's sender, its packet id.
                            chatModel.setMsgId(ImMsgUtils.createPacketId());
                            chatModel.setFromto(1);
                            // This model carries the current time, the parsed result and the raw
                            // result JSON in msgText1.
                            chatModel.setCreateTime(System.currentTimeMillis());
                            chatModel.setGameResultDbModel(model);
                            chatModel.setMsgText1(resultJson.toString());
                            ImMsgPack imMsgPack = new ImMsgPack();
                            imMsgPack.setExtra(UserConfigs.getUid());
                            imMsgPack.setSender(chatModel.getMsgId());
                            imMsgPack.setType(0);
                            // mtype 100 matches the payload's subtype, and the current user's uid
                            // rides along as extra.
                            imMsgPack.setMType(String.valueOf(100));
                            imMsgPack.setPayload(chatModel);
                            ImMsg.sendNow(imMsgPack);
                        }
                    } else {
                        chatModel.setMsgWith(model.getPartnerId());
                        chatModel.setGameId(model.getGameId());
                        if (flag) {
                            chatDao.deleteGameInfo(model.getPartnerId());
                        }
                    }
                }
            }
        }
        return chatModel;
    }
}
