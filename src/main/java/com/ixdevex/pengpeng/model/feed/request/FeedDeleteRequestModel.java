/*
 * Holds the ids that identify a feed to delete, and can also be stored as rows of the xUtils table
 * feeddelete, keyed by the feed id.
 */
package com.ixdevex.pengpeng.model.feed.request;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;

/**
 * <pre>
 *     desc  : 删除feed
 * </pre>
 */

@Table(name = "feeddelete")
public class FeedDeleteRequestModel {

    @Column(column = "uid")
    public String uid;

    /**
     * The feed id is itself the row key, so two requests for the same feed map to one key.
     */
    @Id
    public String feedID;

    @Column(column = "rid")
    public String rid;

    @Column(column = "feedType")
    public Integer feedType;// 1:普通的feed 2:游戏feed 3: 转发中转类型 4: 礼物  5,6 语音匹配  15:匹配对象

    /**
     * Unlike the publish request, the game menu id here is a single String, not a list.
     */
    @Column(column = "gameContentID")
    public String gameContentID;//gameContentID 游戏feed菜单id

    public String getFeedID() {
        return feedID;
    }

    public Integer getFeedType() {
        return feedType;
    }

    public String getGameContentID() {
        return gameContentID;
    }

    public String getRid() {
        return rid;
    }

    public String getUid() {
        return uid;
    }

    public void setFeedID(String feedID) {
        this.feedID = feedID;
    }

    public void setFeedType(Integer feedType) {
        this.feedType = feedType;
    }

    public void setGameContentID(String gameContentID) {
        this.gameContentID = gameContentID;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
