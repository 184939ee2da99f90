/*
 * Keeps the game state tied to one peer as a row of the xUtils table ChatImGame, keyed by fuid, so
 * saving two models with the same fuid targets the same row. Fields are private, with a getter and
 * a setter each. Numeric fields start at 0 and lang at null. isHadGame is @Transient and lives
 * only in memory, while toString joins most fields into one line.
 */
package com.ixdevex.pengpeng.model.chat;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "ChatImGame")
public class ChatImGameModel {

    //房间状态
    private int gameStatus = 0;
    /**
     * Starts at 0 and, unlike the other state fields, is not printed by toString.
     */
    private int gameStep = 0;

    /**
     * Primary key of the table; it has no initializer, so it stays null until setFuid runs.
     */
    @Id
    private String fuid;
    private int gameType = 0;
    //游戏会话ID
    private String gameId;

    private int viewSize = 0;
    /**
     * Not a column, so its value is never written to the table and exists only in this instance.
     */
    @Transient
    private boolean isHadGame = false;
    //游戏赢家
    private int gameWinner = 0;
    //游戏更新时间
    private long updateTime = 0;
    //游戏语言
    private String lang = null;
    /**
     * Has no initializer, so it is 0 until set; toString leaves it out, as it does updateTime.
     */
    private int mode;

    public String getFuid() {
        return fuid;
    }

    public String getGameId() {
        return gameId;
    }

    public int getGameStatus() {
        return gameStatus;
    }

    public int getGameStep() {
        return gameStep;
    }

    public int getGameType() {
        return gameType;
    }

    public int getGameWinner() {
        return gameWinner;
    }

    public String getLang() {
        return lang;
    }

    public int getMode() {
        return mode;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getViewSize() {
        return viewSize;
    }

    public boolean isHadGame() {
        return isHadGame;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }

    public void setGameStep(int gameStep) {
        this.gameStep = gameStep;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setGameWinner(int gameWinner) {
        this.gameWinner = gameWinner;
    }

    public void setHadGame(boolean isHadGame) {
        this.isHadGame = isHadGame;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setViewSize(int viewSize) {
        this.viewSize = viewSize;
    }

    /**
     * Starts with Object's toString, which is the class name and hash code, with no separator
     * before fuid=. Then come comma-separated pairs, in which gameId appears as session and
     * gameStatus as status. Example: fuid u1, type 2, gameId g9 and defaults elsewhere give
     * ...ChatImGameModel@<hash>fuid=u1,type=2,session=g9,status=0,gameWinner=0,viewSize=0,hadGame=false,lang=null.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(super.toString());
        stringBuilder.append("fuid=");
        stringBuilder.append(fuid);
        stringBuilder.append(",");
        stringBuilder.append("type=");
        stringBuilder.append(gameType);
        stringBuilder.append(",");
        stringBuilder.append("session=");
        stringBuilder.append(gameId);
        stringBuilder.append(",");
        stringBuilder.append("status=");
        stringBuilder.append(gameStatus);
        stringBuilder.append(",");
        stringBuilder.append("gameWinner=");
        stringBuilder.append(gameWinner);
        stringBuilder.append(",");
        stringBuilder.append("viewSize=");
        stringBuilder.append(viewSize);
        stringBuilder.append(",");
        stringBuilder.append("hadGame=");
        stringBuilder.append(isHadGame);
        stringBuilder.append(",");
        stringBuilder.append("lang=");
        stringBuilder.append(lang);
        return stringBuilder.toString();
    }
}
