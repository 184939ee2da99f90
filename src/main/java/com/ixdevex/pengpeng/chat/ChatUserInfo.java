/*
 * Serializable holder for what a chat screen is opened with about the other user: identity and
 * names, gender, avatar, VIP flag, entry point and friendship progress. It also carries a
 * prefilled input. Callers usually fill it with setters before navigating. parseExtraJson can
 * instead populate the draft text, both step values, the friendship level and the input time from
 * a JSON string.
 */
package com.ixdevex.pengpeng.chat;

import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pplib.utils.LogInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.db.annotation.Transient;

public class ChatUserInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable while the fields
     * stay compatible; changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = -4138778556742436601L;

    /**
     * Entry points a chat can be opened from; ForwardChat uses PROFILE, PROFILE_ASK and
     * PROFILE_GAME.
     */
    public enum FROM {
        REG, CHAT_LIST, CHAT_LIST_GAME, CHAT, SHAKE, FRIENDS, ONLINE, PROFILE, NEARBY, GROUP_CREATE, TANMU, EMOTION, PROFILE_ASK, PROFILE_GAME, PLAYTOGETHER, NEWS
    }

    private String uid;
    private String alias;
    private String username;
    private String nickname;
    private String displayName;
    private ProfileModel.Gender gender;
    private ProfileModel.Gender profileGender;
    private String url;
    private int count;
    private int friendShip;
    private int myStep; // 我的step值
    private int friendStep; // 对方的step值
    private String defaultInput;
    private String greeting;
    private long inputTime; // 输入时间
    private String extra;
    private FeedChannelModel channel;
    @Transient
    private int index; // 下标
    private boolean vip; // vip 标示
    private String source;// 数据来源
    private ArrayList<String> tags;
    /**
     * Public with no accessor and defaults to true.
     */
    public boolean enabled = true;
    private FROM from;
    /**
     * Has only a getter in this class, so it stays false unless set by deserialization.
     */
    private boolean recalledUser;
    private int gameType; // the 1v1 game a message-board entry invites to: 1 personality, 2 rush answer, 3 truth, 4 dare

    public String getDisplayName() {
        return displayName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInputTime(long inputTime) {
        this.inputTime = inputTime;
    }

    public void setFrom(FROM from) {
        this.from = from;
    }

    public void setProfileGender(ProfileModel.Gender profileGender) {
        this.profileGender = profileGender;
    }

    public void setChannel(FeedChannelModel channel) {
        this.channel = channel;
    }

    /**
     * defaultInput is reset to "" first, so it stays empty if parsing fails. Other fields keep
     * their old values on an early failure, and a failure midway leaves earlier fields already
     * overwritten. Missing int and long keys read as 0.
     */
    public void parseExtraJson(String info) {
        defaultInput = "";
        // Anything thrown here, such as malformed JSON, is logged and swallowed, so callers get no
        // error signal.
        try {
            JSONObject infoObject = JSONObject.parseObject(info);
            defaultInput = infoObject.getString("defaultInput");
            myStep = infoObject.getIntValue("myStep");
            friendStep = infoObject.getIntValue("friendStep");
            friendShip = infoObject.getIntValue("friendShip");
            inputTime = infoObject.getLongValue("defaultInputTime");
            // A friendship level of 3 or more survives only when both steps are at least 3. For
            // example, friendShip 4, myStep 3 and friendStep 2 becomes 0.
            if (friendShip >= 3 && (myStep < 3 || friendStep < 3)) {
                friendShip = 0;
            }
        } catch (Exception e) {
            LogInfo.error(e.getMessage());
        }
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getUsername() {
        return username;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGender(ProfileModel.Gender gender) {
        this.gender = gender;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public void setMyStep(int myStep) {
        this.myStep = myStep;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAlias() {
        return alias;
    }

    public void setFriendStep(int friendStep) {
        this.friendStep = friendStep;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setFriendShip(int friendShip) {
        this.friendShip = friendShip;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public ProfileModel.Gender getProfileGender() {
        return profileGender;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public ProfileModel.Gender getGender() {
        return gender;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public FROM getFrom() {
        return from;
    }

    public void setDefaultInput(String defaultInput) {
        this.defaultInput = defaultInput;
    }

    public String getGreeting() {
        return greeting;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getCount() {
        return count;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDefaultInput() {
        return defaultInput;
    }

    public int getMyStep() {
        return myStep;
    }

    public int getFriendStep() {
        return friendStep;
    }

    public int getFriendShip() {
        return friendShip;
    }

    public long getInputTime() {
        return inputTime;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getExtra() {
        return extra;
    }

    public FeedChannelModel getChannel() {
        return channel;
    }

    public String getSource() {
        return source;
    }


    public boolean isVip() {
        return vip;
    }

    public boolean isRecalledUser() {
        return recalledUser;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }
}
