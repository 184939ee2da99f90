package com.ixdevex.pengpeng.feed.dc;

/**
 * The id of the feed comment that a menu item acts on, sent to the manager.
 */
public class FeedIDModel {

    public String fid;

    public FeedIDModel(String fid) {
        this.fid = fid;
    }
}
