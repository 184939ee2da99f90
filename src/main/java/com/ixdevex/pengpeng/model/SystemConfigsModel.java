package com.ixdevex.pengpeng.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of the systemconfigs table: the server time (vTime / utime) up to which a model's data
 * (modelName, e.g. "FeedMsgModel", "GameListModel") was last synced for a user, sent back on the
 * next request so that only newer data comes.
 */
@Table(name = "systemconfigs")
public class SystemConfigsModel {
    public int id;
    public String modelName;
    public String uid;
    @Column(column = "vTime")
    public String time;
    public String dbName;

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }
}
