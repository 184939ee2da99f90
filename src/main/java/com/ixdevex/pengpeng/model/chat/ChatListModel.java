/*
 * Holds one entry of the chat list, stored as a row of the xUtils table ChatList1 keyed by an int
 * id. It extends SearchabelModel, whose alias field getFname reads. Persisted fields cover the
 * peer or group, the last text and time, the unread badge, the draft, the robot flag, game state
 * and VIP data. Fields marked @Transient hold in-memory state that is never written to the table.
 * Entries sort newest first through compareTo on longTime.
 */
package com.ixdevex.pengpeng.model.chat;

import android.text.TextUtils;

import com.ixdevex.pengpeng.model.SearchabelModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "ChatList1")
public class ChatListModel extends SearchabelModel implements Comparable<ChatListModel> {

    /**
     * Primary key; it is an int, so a model that never had setId called carries 0.
     */
    @Id
    private int id;
    @Transient
    private boolean isDnd;

    @Transient
    private boolean isNetErr;
    @Transient
    private boolean isSayHi;
    @Transient
    private boolean hadAtMe;

    /**
     * Public, yet also reachable through getMedals and setMedals, and not stored.
     */
    @Transient
    public String medals;

    /**
     * Sort key for compareTo; a larger value sorts earlier.
     */
    private long longTime;

    @Transient
    private String favatar;

    private int type;

    private int fromto;
    @Transient
    private ProfileModel.Gender fsex;
    private int ftype;
    private String fuid;

    private String groupId;

    private String text;

    /**
     * Holds the display text, while longTime holds the value used for ordering; nothing in this
     * class keeps the two in step.
     */
    @Transient
    private String time;//文本格式时间

    private int badge;

    private String defaultInput;//草稿
    private long defaultInputTime;//草稿保存时间
    private boolean isRobot;//是否机器人

    private int cate;

    /**
     * Not a column, unlike the persisted badge count.
     */
    @Transient
    private int sayHiNum;
    private String gameIcon;

    private int msgStatus;

    private int gameType;

    private int friendStep;//好友等级
    private int myStep;//我的等级

    private int gameState;

    /**
     * The five VIP fields use the same names and types as the fields of VipInfoModel, with
     * vipExpireTime an int.
     */
    private String vipName;
    private String vipIcon;
    private int vipExpireTime;//VIP到期时间
    private int vipLevel;
    private int vipId;

    // 按时间倒序排列，最新的在前
    @Override
    public int compareTo(ChatListModel another) {
        // A null argument compares as equal instead of throwing. It compares instead of
        // subtracting, so distant long values cannot overflow into the wrong sign. Example:
        // this.longTime 200 against 100 gives -1, so this entry sorts first. Equal times give 0,
        // and Collections.sort, being stable, keeps such entries in their prior order.
        if (another == null)
            return 0;
        if (getLongTime() == another.getLongTime())
            return 0;
        else
            return (getLongTime() > another.getLongTime()) ? -1 : 1;
    }

    public int getBadge() {
        return badge;
    }

    public int getCate() {
        return cate;
    }

    public String getDefaultInput() {
        return defaultInput;
    }

    public long getDefaultInputTime() {
        return defaultInputTime;
    }

    public String getFavatar() {
        return favatar;
    }

    public String getFname() {
        // Prefers the alias inherited from SearchabelModel. TextUtils.isEmpty treats null and an
        // empty string alike, so alias "Bob" returns "Bob", while alias null or "" falls back to
        // getfName().
        if (!TextUtils.isEmpty(alias))
            return alias;

        return getfName();
    }

    public int getFriendStep() {
        return friendStep;
    }

    public int getFromto() {
        return fromto;
    }

    public ProfileModel.Gender getFsex() {
        return fsex;
    }

    public int getFtype() {
        return ftype;
    }

    public String getFuid() {
        return fuid;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public int getGameState() {
        return gameState;
    }

    public int getGameType() {
        return gameType;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public long getLongTime() {
        return longTime;
    }

    public String getMedals() {
        return medals;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public int getMyStep() {
        return myStep;
    }

    public int getSayHiNum() {
        return sayHiNum;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getVipExpireTime() {
        return vipExpireTime;
    }

    public String getVipIcon() {
        return vipIcon;
    }

    public int getVipId() {
        return vipId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getVipName() {
        return vipName;
    }

    public boolean isDnd() {
        return isDnd;
    }

    public boolean isHadAtMe() {
        return hadAtMe;
    }

    public boolean isNetErr() {
        return isNetErr;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public boolean isSayHi() {
        return isSayHi;
    }

    public void setBadge(int uread) {
        // Takes the unread value under the name uread and stores it in badge as is, with no range
        // check.
        this.badge = uread;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public void setDefaultInput(String defaultInput) {
        this.defaultInput = defaultInput;
    }

    public void setDefaultInputTime(long defaultInputTime) {
        this.defaultInputTime = defaultInputTime;
    }

    public void setDnd(boolean isDnd) {
        this.isDnd = isDnd;
    }

    public void setFavatar(String favatar) {
        this.favatar = favatar;
    }

    public void setFname(String realName) {
        // Writes through setfName and leaves alias untouched, so getFname still returns the alias
        // when one is set.
        setfName(realName);
    }

    public void setFriendStep(int friendStep) {
        this.friendStep = friendStep;
    }

    public void setFromto(int fromto) {
        this.fromto = fromto;
    }

    public void setFsex(ProfileModel.Gender fsex) {
        this.fsex = fsex;
    }

    public void setFtype(int ftype) {
        this.ftype = ftype;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHadAtMe(boolean hadAtMe) {
        this.hadAtMe = hadAtMe;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLongTime(long longTime) {
        this.longTime = longTime;
    }

    public void setMedals(String medals) {
        this.medals = medals;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setMyStep(int myStep) {
        this.myStep = myStep;
    }

    public void setNetErr(boolean isNetErr) {
        this.isNetErr = isNetErr;
    }

    public void setRobot(boolean isRobot) {
        this.isRobot = isRobot;
    }

    public void setSayHi(boolean isStatus) {
        this.isSayHi = isStatus;
    }

    public void setSayHiNum(int sayHiNum) {
        this.sayHiNum = sayHiNum;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVipExpireTime(int vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

    public void setVipIcon(String vipIcon) {
        this.vipIcon = vipIcon;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }


}
