package com.ixdevex.pengpeng.model.feed.request;

/**
 * 同城动态请求: paging as in FeedInfoBaseRequestModel, for one city.
 */
public class FeedLocationRequestModel extends FeedInfoBaseRequestModel {

    private String location; //城市

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
