/*
 * Row type mapped by the xUtils ORM to the groupapplys table, holding user, group and handling
 * flags for one stored entry. Every field is public and each getter or setter reads or writes it
 * directly, with no checks or conversion.
 */
package com.ixdevex.pengpeng.model.chat;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;

@Table(name = "groupapplys")
public class GroupApplyModel {
    public String avater;
    public String c;
    public String gender;
    public String gid;
    public String groupName;
    /**
     * isDealed and isShown start false on a new instance and change only through their setters or
     * direct field writes.
     */
    public boolean isDealed;
    public boolean isShown;
    /**
     * msgId is the table's primary key, so it must be set and unique before the row is stored; no
     * other field takes part in identity.
     */
    @Id
    public String msgId;
    public long time;
    public String uid;
    public String username;

    /**
     * The boolean accessors use the isX()/setIsX() pattern, so the setters are setIsShown and
     * setIsDealed, not setShown or setDealed.
     */
    public boolean isShown() {
        return isShown;
    }

    public void setIsShown(boolean isShown) {
        this.isShown = isShown;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isDealed() {
        return isDealed;
    }

    public void setIsDealed(boolean isDealed) {
        this.isDealed = isDealed;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
