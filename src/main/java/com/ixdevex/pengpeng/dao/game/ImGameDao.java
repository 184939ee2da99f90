/*
 * Declares one asynchronous lookup that delivers a game's chat state through a listener.
 */
package com.ixdevex.pengpeng.dao.game;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pplib.dao.DaoResponse;

public interface ImGameDao {
    void getGameStateInfo(int gameType, String sessionId, String seq, DaoResponse.Listener<ChatModel> listener);
}
