/*
 * One H5 game entry stored by xUtils in the table userH5GameResult. It holds string ids and the
 * game type, a badge count, creation and update times, uids and a role, plus its share content as
 * a linked UserH5GameData.
 */
package com.ixdevex.pengpeng.model.game;

import org.xutils.db.annotation.Foreign;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;

@Table(name = "userH5GameResult")
public class UserH5GameResult {

    @Id
    public int _id;

    /**
     * Plain string column with no key role.
     */
    public String id;

    public String gametype;

    /**
     * Stored as a String here, while the request classes carry sourceid as an Integer and fakeid
     * as a Long.
     */
    public String sourceid;

    public String fakeid;

    public int badgeNums;

    public long createtime;

    public long updatetime;

    public String uid;

    public String gameid;

    public String currentUid;

    public String gameRole;

    /**
     * Links this row to a UserH5GameData row: the annotation names column "parentId" and foreign
     * column "id", which is UserH5GameData's id field.
     */
    @Foreign(column = "parentId", foreign = "id")
    public UserH5GameData gamedata;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGametype() {
        return gametype;
    }

    public void setGametype(String gametype) {
        this.gametype = gametype;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getFakeid() {
        return fakeid;
    }

    public void setFakeid(String fakeid) {
        this.fakeid = fakeid;
    }

    public int getBadgeNums() {
        return badgeNums;
    }

    public void setBadgeNums(int badgeNums) {
        this.badgeNums = badgeNums;
    }

    public UserH5GameData getGamedata() {
        return gamedata;
    }

    public void setGamedata(UserH5GameData gamedata) {
        this.gamedata = gamedata;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getCurrentUid() {
        return currentUid;
    }

    public void setCurrentUid(String currentUid) {
        this.currentUid = currentUid;
    }

    public String getGameRole() {
        return gameRole;
    }

    public void setGameRole(String gameRole) {
        this.gameRole = gameRole;
    }
}
