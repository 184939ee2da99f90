/*
 * Holds one chat message as a row of the ChatMessage table, plus many in-memory values filled in
 * for display. The twelve fields from duration to path, together with readFlag and showFlag, are
 * the stored data. Every field from isOffMsg on is @Transient: it lives only on the object and has
 * to be set again whenever a row is read back. setTextColor turns a comma-separated RGB string
 * into a packed color int, and isAnaylysis tests msgText8; every other method reads or writes a
 * single field without checks.
 */
package com.ixdevex.pengpeng.model.chat;

import android.graphics.Color;

import com.ixdevex.pengpeng.model.v3.SpyModel;
import com.ixdevex.pengpeng.model.v3.TopicOption;
import com.ixdevex.pengpeng.model.v3.TopicResultItem;

import java.util.List;

import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

/**
 * Rows of this class go to the table named ChatMessage; renaming it would point the class at a
 * different table than the one existing rows were saved in.
 */
@Table(name = "ChatMessage")
public class ChatModel extends ImBaseModel {

    /**
     * The stored fields take the defaults 0, null or false on a fresh object, and those values are
     * what gets saved if nothing sets them first.
     */
    private int duration;
    private int fromto;
    private String msgId;
    private String msgWith;
    private int msgStatus;
    private String gameId;
    private int gameType;
    private int gameStatus;
    private String extend;
    private int subType;
    private String msgText;
    private String path;

    private boolean readFlag;
    private boolean showFlag;
    @Transient
    private boolean isOffMsg;
    @Transient
    private boolean isMsgTextUrl;
    @Transient
    private boolean isToBeFriend; // visitor消息，可以加为好友

    @Transient
    private String msgText1;       //未教培时间：1：教培状态  2：未教培   3：完成教培
    @Transient
    private String msgText2;       //是否还允许报名下次教培（1是，0不是）
    @Transient
    private int msgInt1;           //教培状态
    @Transient
    private String msgText3;       //卡片 url
    @Transient
    private String msgText4;
    @Transient
    private String msgText5;  //-》 提示文字内容{"title":"","info":""}
    @Transient
    private String msgText6;      //tagCode  选择主题号 or 加入主题号
    @Transient
    private String msgText7;      //tagName  主题名
    /**
     * isAnaylysis compares this slot with PERSONALITY, so whatever writes msgText8 also decides
     * how that check comes out.
     */
    @Transient
    private String msgText8;       //questionBit 题目位表示
    @Transient
    private String msgText9;       //出局状态状态数据源

    @Transient
    private int msgInt2;    // 拒绝加入主题id

    @Transient
    private String msgText10;       //deduction    扣能量
    @Transient
    private String msgText11;       //deductionText  扣次数文案
    @Transient
    private String msgText12;       //text  警告文案
    @Transient
    private String msgText13;       // 主题对应的code
    @Transient
    private String msgText14;       //  个人主题 id
    @Transient
    private String msgText15;       // 主题 id
    @Transient
    private String msgText16;       //  个人主题name或code名 (右侧显示)

    @Transient
    private boolean hadAtMe;    // 已经@提醒，仅发送用到的
    // 游戏模块 start
    @Transient
    private ChatImGameModel imGameModel;
    // 游戏2.0
    @Transient
    private List<TopicOption> options;
    /**
     * Unlike the other fields, spyModel is public, so it can be written directly as well as
     * through setSpyModel; both reach the same field.
     */
    @Transient
    public SpyModel spyModel;
    //游戏v3.
    @Transient
    private List<TopicResultItem> topicResult;
    @Transient
    private GameResultDbModel gameResultDbModel;
    // 游戏模块 end

    @Transient
    private int emoPid;
    @Transient
    private int emoId;
    @Transient
    private int emoType;
    @Transient
    private int bubId;
    /**
     * Keeps the raw string last given to setTextColor, even one that failed to parse, so it can
     * disagree with textColor.
     */
    @Transient
    private String textColorRgb; //1,2,3
    /**
     * There is no int setter; textColor changes only when setTextColor parses a valid triple, and
     * otherwise keeps its last value, which is 0 at first.
     */
    @Transient      //本地解析赋值
    private int textColor = 0;
    @Transient
    private boolean isAudioPlaying; // 是否正在播放
    @Transient
    private String groupId;   //群消息界面使用的群id
    @Transient
    private boolean isSelfSendNeedToShow; // 回到第一屏刷新msg时，自己发的消息强制不置灰

    public SpyModel getSpyModel() {
        return spyModel;
    }

    public void setSpyModel(SpyModel spyModel) {
        this.spyModel = spyModel;
    }

    public GameResultDbModel getGameResultDbModel() {
        return gameResultDbModel;
    }

    public void setGameResultDbModel(GameResultDbModel gameResultDbModel) {
        this.gameResultDbModel = gameResultDbModel;
    }

    public boolean isAudioPlaying() {
        return isAudioPlaying;
    }

    /**
     * Playing state exists only on this object; a message read back from the table always starts
     * as not playing.
     */
    public void setAudioPlaying(boolean audioPlaying) {
        isAudioPlaying = audioPlaying;
    }

    /**
     * The msgText10 to msgText16 accessors store and return the string as given, null included,
     * with no parsing or checks.
     */
    public String getMsgText10() {
        return msgText10;
    }

    public void setMsgText10(String msgText10) {
        this.msgText10 = msgText10;
    }

    public String getMsgText11() {
        return msgText11;
    }

    public void setMsgText11(String msgText11) {
        this.msgText11 = msgText11;
    }

    public String getMsgText12() {
        return msgText12;
    }

    public void setMsgText12(String msgText12) {
        this.msgText12 = msgText12;
    }

    public String getMsgText13() {
        return msgText13;
    }

    public void setMsgText13(String msgText13) {
        this.msgText13 = msgText13;
    }

    public String getMsgText14() {
        return msgText14;
    }

    public void setMsgText14(String msgText14) {
        this.msgText14 = msgText14;
    }

    public String getMsgText15() {
        return msgText15;
    }

    public void setMsgText15(String msgText15) {
        this.msgText15 = msgText15;
    }

    public String getMsgText16() {
        return msgText16;
    }

    public void setMsgText16(String msgText16) {
        this.msgText16 = msgText16;
    }


    public String getTextColorRgb() {
        return textColorRgb;
    }

    /**
     * Stores the raw string first, then parses it only when it splits on commas into exactly three
     * parts, packing the numbers with Color.rgb into an opaque ARGB int: "255, 128, 0" gives
     * 0xFFFF8000. A null or two-part string leaves textColor as it was. A non-numeric part makes
     * parseInt throw NumberFormatException, which is caught and printed; that also leaves
     * textColor unchanged, while textColorRgb already holds the new string.
     */
    public void setTextColor(String textColorRgb) {
        try {
            this.textColorRgb = textColorRgb;
            if (textColorRgb != null) {
                String[] colors = textColorRgb.split(",");
                if (colors != null && colors.length == 3) {
                    // trim lets spaces after the commas through; without it " 128" would make
                    // parseInt throw and the whole color would be dropped.
                    this.textColor = Color.rgb(Integer.parseInt(colors[0].trim()), Integer.parseInt(colors[1].trim()), Integer.parseInt(colors[2].trim()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A color parsed by setTextColor always has alpha 0xFF and so is never 0; a return of 0 means
     * no valid triple has been parsed on this object.
     */
    public int getTextColor() {
        return textColor;
    }

    public int getEmoType() {
        return emoType;
    }

    public void setEmoType(int emoType) {
        this.emoType = emoType;
    }

    public int getEmoId() {
        return emoId;
    }

    public void setEmoId(int emoId) {
        this.emoId = emoId;
    }

    public int getEmoPid() {
        return emoPid;
    }

    public void setEmoPid(int emoPid) {
        this.emoPid = emoPid;
    }

    public int getMsgInt2() {
        return msgInt2;
    }

    public void setMsgInt2(int msgInt2) {
        this.msgInt2 = msgInt2;
    }

    public String getMsgText1() {
        return msgText1;
    }

    public void setMsgText1(String msgText1) {
        this.msgText1 = msgText1;
    }

    public String getMsgText2() {
        return msgText2;
    }

    public void setMsgText2(String msgText2) {
        this.msgText2 = msgText2;
    }

    public int getMsgInt1() {
        return msgInt1;
    }

    public void setMsgInt1(int msgInt1) {
        this.msgInt1 = msgInt1;
    }

    public String getMsgText3() {
        return msgText3;
    }

    public void setMsgText3(String msgText3) {
        this.msgText3 = msgText3;
    }

    public String getMsgText4() {
        return msgText4;
    }

    public void setMsgText4(String msgText4) {
        this.msgText4 = msgText4;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsgText5() {
        return msgText5;
    }

    public void setMsgText5(String msgText5) {
        this.msgText5 = msgText5;
    }

    public String getMsgText6() {
        return msgText6;
    }

    public void setMsgText6(String msgText6) {
        this.msgText6 = msgText6;
    }

    public String getMsgText7() {
        return msgText7;
    }

    public void setMsgText7(String msgText7) {
        this.msgText7 = msgText7;
    }

    public String getMsgText8() {
        return msgText8;
    }

    public void setMsgText8(String msgText8) {
        this.msgText8 = msgText8;
    }

    public String getMsgText9() {
        return msgText9;
    }

    public void setMsgText9(String msgText9) {
        this.msgText9 = msgText9;
    }

    public boolean isMsgTextUrl() {
        return isMsgTextUrl;
    }

    public void setMsgTextUrl(boolean msgTextUrl) {
        isMsgTextUrl = msgTextUrl;
    }

    public boolean isHadAtMe() {
        return hadAtMe;
    }

    public void setHadAtMe(boolean hadAtMe) {
        this.hadAtMe = hadAtMe;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getFromto() {
        return fromto;
    }

    public void setFromto(int fromto) {
        this.fromto = fromto;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgWith() {
        return msgWith;
    }

    public void setMsgWith(String msgWith) {
        this.msgWith = msgWith;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public boolean isReadFlag() {
        return readFlag;
    }

    public void setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
    }

    public boolean isShowFlag() {
        return showFlag;
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    public boolean isOffMsg() {
        return isOffMsg;
    }

    public void setOffMsg(boolean offMsg) {
        isOffMsg = offMsg;
    }

    public boolean isToBeFriend() {
        return isToBeFriend;
    }

    public void setToBeFriend(boolean isToBeFriend) {
        this.isToBeFriend = isToBeFriend;
    }

    /**
     * A game message (sub type 300) of an analysis game, whose game type (msgText8, as
     * GameUtils.parseGameMsg sets it) is PERSONALITY: a tap plays it at once, where another game
     * first shows its question.
     */
    public boolean isAnaylysis() {
        // Calling equals on the constant makes a null msgText8 give false instead of throwing.
        return "PERSONALITY".equals(msgText8);
    }

    public ChatImGameModel getImGameModel() {
        return imGameModel;
    }

    public void setImGameModel(ChatImGameModel imGameModel) {
        this.imGameModel = imGameModel;
    }

    /**
     * Returns the held list itself, not a copy, so a caller that edits it edits this message's
     * options.
     */
    public List<TopicOption> getOptions() {
        return options;
    }

    public void setOptions(List<TopicOption> options) {
        this.options = options;
    }

    public List<TopicResultItem> getTopicResult() {
        return topicResult;
    }

    /**
     * Keeps the caller's list as given, so later changes the caller makes to it show through
     * getTopicResult.
     */
    public void setTopicResult(List<TopicResultItem> topicResult) {
        this.topicResult = topicResult;
    }

    public boolean isSelfSendNeedToShow() {
        return isSelfSendNeedToShow;
    }

    public void setIsSelfSendNeedToShow(boolean selfSendNeedToShow) {
        isSelfSendNeedToShow = selfSendNeedToShow;
    }

    public int getBubId() {
        return bubId;
    }

    public void setBubId(int bubId) {
        this.bubId = bubId;
    }
}
