/*
 * Holds the game state attached to a chat message, read from a JSON string by parseJson; isEnabled
 * tells whether a parse has once run to its end without an exception.
 */
package com.ixdevex.pengpeng.chat;

import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pplib.utils.LogInfo;

import java.io.Serializable;

/**
 * 聊天中游戏基础信息
 *
 */
public class ChatGameInfo implements Serializable {

    private static final long serialVersionUID = -5857803042698760427L;

    public enum GameViewSize {
        MIN, MIDDLE, MAX
    }

    private GameViewSize viewSize;
    private int type;
    private int status;
    private int starter;
    private boolean enabled = false;

    private String gameId;
    private String gameNo;
    private int winner;
    private int forceTod;
    private int forceWin;

    public int getType() {
        return type;
    }

    public void parseJson(String jsonStr) {
        try {
            JSONObject object = JSONObject.parseObject(jsonStr);
            //0,1,2
            int maxSize = object.getIntValue("gameviewmaxsize");
            switch (maxSize) {
                case 0:
                    viewSize = GameViewSize.MIN;
                    break;
                case 1:
                    viewSize = GameViewSize.MIDDLE;
                    break;
                case 2:
                    viewSize = GameViewSize.MAX;
                    break;
                default:
                    viewSize = GameViewSize.MIN;
                    break;
            }
            type = object.getIntValue("gametype");
            status = object.getIntValue("gamestatus");
            winner = object.getIntValue("gamewinner");
            starter = object.getIntValue("gamestarter");
            gameId = object.getString("gameid");
            gameNo = object.getString("gameno");

            forceTod = object.getIntValue("gameforcetod");
            forceWin = object.getIntValue("gameforcewin");
            // only a fully parsed game counts as valid
            enabled = true;
        } catch (Exception e) {
            // On an exception, for example text that is not JSON, enabled keeps its prior value
            // (false on a new object), while fields assigned before the failure keep their new
            // values.
            LogInfo.error(e.getMessage());
        }
    }


    public int getStatus() {
        return status;
    }

    public String getGameId() {
        return gameId;
    }

    public int getWinner() {
        return winner;
    }

    public int getStarter() {
        return starter;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
