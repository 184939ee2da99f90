package com.ixdevex.pengpeng.model.feed;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;

/**
 * One row per feed, because feedID is the primary key. Column names match the field names.
 */
@Table(name = "feeduseract")
public class FeedUseractModel {
    @Id(column = "feedID")
    public String feedID;
    @Column(column = "c")
    public int c;
    @Column(column = "l")
    public int l;
    @Column(column = "p")
    public int p;

    public int getC() {
        return c;
    }

    public String getFeedID() {
        return feedID;
    }

    public int getL() {
        return l;
    }

    public int getP() {
        return p;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setFeedID(String feedID) {
        this.feedID = feedID;
    }

    public void setL(int l) {
        this.l = l;
    }

    public void setP(int p) {
        this.p = p;
    }

    /**
     * The comment state (c): 1 once the server has accepted the user's comment on this feed (FeedService);
     * a reopened detail reads its comment mark from it.
     */
    public void setState(int state) {
        this.c = state;
    }
}
