/*
 * Request to collect or uncollect a feed, naming the acting user, the feed and the receiving id.
 */
package com.ixdevex.pengpeng.model.feed.request;

/**
 * <pre>
 *     desc  : 收藏
 * </pre>
 */


public class FeedLikeRequestModel {

    public String uid; //用户id
    public String feedID; //feed的id
    public String rid; //接受赞的id
    /**
     * Kept as a String flag: "1" cancels, "0" collects; any other text is passed through
     * unchecked.
     */
    public String cancel; //取消收藏(1-取消 0-收藏)

    public String getCancel() {
        return cancel;
    }

    public String getFeedID() {
        return feedID;
    }

    public String getRid() {
        return rid;
    }

    public String getUid() {
        return uid;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public void setFeedID(String feedID) {
        this.feedID = feedID;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
