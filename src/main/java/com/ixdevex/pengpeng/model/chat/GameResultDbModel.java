/*
 * Stores one game result as a row of the GameResult table, on the same ImBaseModel base as
 * ChatModel. The constructor sets type 100 on every new instance, subclasses included, so callers
 * need not set it. The public fields are all strings. question and resultState are the only fields
 * marked @Security, and isUpgrade is @Transient and so is not kept with the row. Every other
 * method is a getter or setter, and msgStatus can be reached under two spellings.
 */
package com.ixdevex.pengpeng.model.chat;

import org.xutils.db.annotation.Security;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "GameResult")
public class GameResultDbModel extends ImBaseModel {
    public String gameId;       //游戏id
    @Security
    public String question;     //题目：可能为问题id和或然率
    @Security
    public String resultState;  //结果状态：加密的 JSONObject { v : value, t : time }
    public String label;        //标签id组成的字符串
    public String myId;
    public String partnerId;
    public String gameType;
    public String questionId;
    public String gameLevel;
    public String gameGap;
    public String dimension;
    /**
     * Unlike the public fields above, these four are private and are reached only through the
     * accessors below.
     */
    private String lang;
    private int msgStatus;
    private boolean isReadFlag;
    private String path;
    @Transient
    private boolean isUpgrade;

    /**
     * setType is inherited from ImBaseModel; GameResultModel's implicit constructor runs this one
     * too, and a caller can still change the type after construction.
     */
    public GameResultDbModel() {
        setType(100);
    }

    public String getDimension() {
        return dimension;
    }

    public String getGameGap() {
        return gameGap;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getGameType() {
        return gameType;
    }

    public String getLabel() {
        return label;
    }

    public String getLang() {
        return lang;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public String getMyId() {
        return myId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPath() {
        return path;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getResultState() {
        return resultState;
    }

    /**
     * getmsgStatus and setmsgStatus use the same msgStatus field as getMsgStatus and setMsgStatus,
     * so either pair sees what the other wrote.
     */
    public int getmsgStatus() {
        return msgStatus;
    }

    public boolean isReadFlag() {
        return isReadFlag;
    }

    /**
     * isUpgrade is not stored, so a result read back from the table reports false until setUpgrade
     * is called.
     */
    public boolean isUpgrade() {
        return isUpgrade;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public void setGameGap(String gameGap) {
        this.gameGap = gameGap;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setReadFlag(boolean readFlag) {
        isReadFlag = readFlag;
    }

    public void setResultState(String resultState) {
        this.resultState = resultState;
    }

    public void setUpgrade(boolean upgrade) {
        isUpgrade = upgrade;
    }

    public void setmsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }
}
