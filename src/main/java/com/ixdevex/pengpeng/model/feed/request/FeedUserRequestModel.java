package com.ixdevex.pengpeng.model.feed.request;

/**
 * 用户动态请求: paging as in FeedInfoBaseRequestModel, for one user.
 */
public class FeedUserRequestModel extends FeedInfoBaseRequestModel {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
