/*
 * Caches game entries per user in table playerModel: an id, an update counter and a creation time
 * as strings, and the list of PlayerListModel rows matched through their curUid value.
 */
package com.ixdevex.pengpeng.model.v3;

import java.util.List;

import org.xutils.db.annotation.Foreign;
import org.xutils.db.annotation.Table;

/**
 * 按当前用户缓存的玩家游戏数据
 */
@Table(name = "playerModel")
public class PlayerModel {
    public int id;
    public String updateCount;
    public String ctime;

    public String getCtime() {
        return ctime;
    }

    public int getId() {
        return id;
    }

    public List<PlayerListModel> getList() {
        return list;
    }

    public String getUpdateCount() {
        return updateCount;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<PlayerListModel> list) {
        this.list = list;
    }

    public void setUpdateCount(String updateCount) {
        this.updateCount = updateCount;
    }

    /**
     * Declared after the accessors but still mapped; joined on parentId and each PlayerListModel's
     * curUid.
     */
    @Foreign(column = "parentId", foreign = "curUid")
    public List<PlayerListModel> list;
}
