/*
 * Records in the feedhaslike2 table one uid, a feed id, an int like value and a long lastTime,
 * keyed by an int id. The accessors store and return values unchanged, and the numeric fields are
 * 0 until set.
 */
package com.ixdevex.pengpeng.model.feed;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;

@Table(name = "feedhaslike2")
public class FeedHasLikeModel {
    @Column(column = "uid")
    public String uid;

    @Column(column = "feedID")
    public String feedID;

    @Column(column = "like")
    public int like;

    @Id(column = "id")
    public int id;

    @Column(column = "lastTime")
    public long lastTime;

    public String getFeedID() {
        return feedID;
    }

    public int getId() {
        return id;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getLike() {
        return like;
    }

    public String getUid() {
        return uid;
    }

    public void setFeedID(String feedID) {
        this.feedID = feedID;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
