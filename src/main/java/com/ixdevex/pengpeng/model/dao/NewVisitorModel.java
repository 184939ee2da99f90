/*
 * Stored row in table newvisitors linking myId to friendId with read and shown flags and a long
 * time. It has NewContactModel's fields except source, and VisitModel extends it with display
 * data.
 */
package com.ixdevex.pengpeng.model.dao;

import org.xutils.db.annotation.Table;

@Table(name = "newvisitors")
public class NewVisitorModel {
    public String friendId;
    public int id;
    /**
     * Both flags start false and change only through setReaded, setShown or direct field writes.
     */
    public boolean isReaded;
    public boolean isShown;
    public String myId;
    public long time;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMyId() {
        return this.myId;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public String getFriendId() {
        return this.friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public boolean isReaded() {
        return this.isReaded;
    }

    public void setReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    public boolean isShown() {
        return this.isShown;
    }

    public void setShown(boolean isShown) {
        this.isShown = isShown;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return this.time;
    }
}
