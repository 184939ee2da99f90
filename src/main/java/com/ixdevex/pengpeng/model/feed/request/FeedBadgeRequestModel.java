package com.ixdevex.pengpeng.model.feed.request;

/**
 * 动态消息请求: the user's uid, and the time window of the messages asked for
 * (startTime for newer ones, endTime for older ones).
 */
public class FeedBadgeRequestModel {
    private String uid;
    private String startTime;
    private String endTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
