/*
 * Holds one chat group's record for the ChatGroupList4 table: identity, name, avatar, description,
 * creator, master and inviter ids, settings, timestamps, type, close and mute flags, capacity,
 * plus public level, command question and answer, and check-in fields. Fields marked @Transient
 * (badge, myId, memberModels, emotionPackageId, noName) are left out of that table mapping and
 * only carry values in memory. The class extends SearchabelModel, and setGroupName also passes the
 * new name to that parent's setfName. It is Serializable with a fixed version id, so serialized
 * copies must agree on that id to be read back.
 */
package com.ixdevex.pengpeng.model.group.chat;

import com.ixdevex.pengpeng.model.SearchabelModel;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "ChatGroupList4")
public class GroupInfoModel extends SearchabelModel implements Serializable {

    @Transient
    private static final long serialVersionUID = 1L;
    private int id;
    private String groupId;
    private String groupName;
    private String groupAvatar;
    private String groupDesc;
    private long createTime;
    private String creatorUid;
    private String masterUid;
    private String settings;
    private String inviteUid;
    private String userAlias;
    private long updateTime;
    private int groupType;
    private int closeStatus;
    private int forbidStatus;//是否禁言，0：不禁言，1：已禁言
    private int capacity;
    @Transient
    private int badge;
    @Transient
    private String myId;
    /**
     * setMemberModels keeps the caller's list reference rather than a copy, and getMemberModels
     * returns that same list, so edits made through either side are seen by both; it stays null
     * until set.
     */
    @Transient
    private List<GroupMemberModel> memberModels;
    @Transient
    private String emotionPackageId;
    @Transient
    private boolean noName;
    /**
     * These seven fields are public, so callers can read or write them directly as well as through
     * the getters and setters below; no setter in this class checks or converts a value.
     */
    public String groupLevel;
    public String levelUrl;
    public int hasCommand;
    public String commandQuestion;
    public String commandAnswer;
    public String checkinDays;
    public long checkinLastTime;

    /**
     * Returns the literal 1L rather than reading serialVersionUID, so the two must be changed
     * together to stay equal.
     */
    public static long getSerialVersionUID() {
        return 1L;
    }

    public String getCheckinDays() {
        return checkinDays;
    }

    public void setCheckinDays(String checkinDays) {
        this.checkinDays = checkinDays;
    }

    public long getCheckinLastTime() {
        return checkinLastTime;
    }

    public void setCheckinLastTime(long checkinLastTime) {
        this.checkinLastTime = checkinLastTime;
    }

    public int getHasCommand() {
        return hasCommand;
    }

    public void setHasCommand(int hasCommand) {
        this.hasCommand = hasCommand;
    }

    public String getCommandQuestion() {
        return commandQuestion;
    }

    public void setCommandQuestion(String commandQuestion) {
        this.commandQuestion = commandQuestion;
    }

    public String getCommandAnswer() {
        return commandAnswer;
    }

    public void setCommandAnswer(String commandAnswer) {
        this.commandAnswer = commandAnswer;
    }

    public String getGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(String groupLevel) {
        this.groupLevel = groupLevel;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public void setLevelUrl(String levelUrl) {
        this.levelUrl = levelUrl;
    }

    public boolean isNoName() {
        return noName;
    }

    public void setNoName(boolean noName) {
        this.noName = noName;
    }

    public String getEmotionPackageId() {
        return emotionPackageId;
    }

    public void setEmotionPackageId(String emotionPackageId) {
        this.emotionPackageId = emotionPackageId;
    }

    public List<GroupMemberModel> getMemberModels() {
        return memberModels;
    }

    public void setMemberModels(List<GroupMemberModel> memberModels) {
        this.memberModels = memberModels;
    }

    public String getMyId() {
        return myId;
    }


    public long getUpdateTime() {
        return updateTime;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getForbidStatus() {
        return forbidStatus;
    }

    public void setForbidStatus(int forbidStatus) {
        this.forbidStatus = forbidStatus;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getCloseStatus() {
        return closeStatus;
    }

    public void setCloseStatus(int closeStatus) {
        this.closeStatus = closeStatus;
    }

    /**
     * True only when closeStatus is exactly 1: 0 gives false, and so does any other value such as
     * 2 or -1.
     */
    public boolean isClosed() {
        return closeStatus == 1;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public String getMasterUid() {
        return masterUid;
    }

    public void setMasterUid(String masterUid) {
        this.masterUid = masterUid;
    }

    public String getInviteUid() {
        return inviteUid;
    }

    public void setInviteUid(String inviteUid) {
        this.inviteUid = inviteUid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * groupName is private and this setter is its only writer in this class; it hands the same
     * value, null included, to SearchabelModel's setfName before storing it, so the parent always
     * receives whatever groupName is set to.
     */
    public void setGroupName(String groupName) {
        setfName(groupName);
        this.groupName = groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    public void setCreatorUid(String creatorUid) {
        this.creatorUid = creatorUid;
    }

}
