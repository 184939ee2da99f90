/*
 * Stored row in table newcontacts linking myId to friendId, with read and shown flags, a long time
 * and a source string; the accessors read and write the fields with no checks.
 */
package com.ixdevex.pengpeng.model.dao;

import org.xutils.db.annotation.Table;

@Table(name = "newcontacts")
public class NewContactModel {
    public String friendId;
    public int id;
    /**
     * isReaded and isShown start false on a new instance.
     */
    public boolean isReaded;
    public boolean isShown;
    public String myId;
    /**
     * Unlike the other fields, source is private, so it can be reached only through getSource and
     * setSource.
     */
    private String source;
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

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return this.source;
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
