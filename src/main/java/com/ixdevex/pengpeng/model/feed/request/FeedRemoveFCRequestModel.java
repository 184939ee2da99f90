/*
 * Request to remove a feed from one channel, carrying the user, feed and channel ids.
 */
package com.ixdevex.pengpeng.model.feed.request;

/**
 * <pre>
 *     desc  : 删除feed - channel
 * </pre>
 */
public class FeedRemoveFCRequestModel {

    public String channelID; // channelID - feed id
    public String feedID;//删除feed id
    public String uid; //用户 id

    /**
     * The only constructor, so every instance starts with all three ids. The parameter order uid,
     * feedID, channelID differs from the field order, so callers must match it.
     */
    public FeedRemoveFCRequestModel(String uid, String feedID, String channelID) {
        this.uid = uid;
        this.feedID = feedID;
        this.channelID = channelID;
    }

    public String getChannelID() {
        return channelID;
    }

    public String getFeedID() {
        return feedID;
    }

    public String getUid() {
        return uid;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setFeedID(String feedID) {
        this.feedID = feedID;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
