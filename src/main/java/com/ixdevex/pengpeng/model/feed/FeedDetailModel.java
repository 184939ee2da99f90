/*
 * Caches a feed's detail in the feeddetail2 table as three JSON strings (brief, like and comment),
 * plus the feed id strings and a key. getF, getFl and getFc each parse their string into
 * FeedInfoModel, FeedLikeModel or FeedCommentModel and keep the result in a Transient field, so
 * later calls reuse the same object.
 */
package com.ixdevex.pengpeng.model.feed;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.model.user.UserBaseCommonModel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "feeddetail2")
public class FeedDetailModel extends UserBaseCommonModel {

    @Column(column = "feedID")
    public String feedID;

    @Column(column = "feedUid")
    public String feedUid;

    @Column(column = "brief")
    public String brief;

    @Column(column = "like")
    public String like;

    @Column(column = "comment")
    public String comment;

    @Transient
    public FeedInfoModel f;

    @Transient
    public FeedLikeModel fl;

    @Id(column = "id")
    public int id;

    @Transient
    public FeedCommentModel fc;

    public String getBrief() {
        return brief;
    }

    public String getComment() {
        return comment;
    }

    public FeedInfoModel getF() {
        // A parse failure is printed and swallowed, which leaves f null so the next call tries
        // again. Once f is set, a later setBrief does not change what this returns until
        // setF(null) is called.
        try {
            if (f == null) {
                f = JSON.parseObject(brief, FeedInfoModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return f;
    }

    public FeedCommentModel getFc() {
        try {
            // Same lazy parse and cache as getF, reading from comment instead of brief.
            if (fc == null) {
                fc = JSON.parseObject(comment, FeedCommentModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fc;
    }

    public String getFeedID() {
        return feedID;
    }

    public String getFeedUid() {
        return feedUid;
    }

    public FeedLikeModel getFl() {
        try {
            // Same lazy parse and cache as getF, reading from like instead of brief.
            if (fl == null) {
                fl = JSON.parseObject(like, FeedLikeModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fl;
    }

    public int getId() {
        return id;
    }

    public String getLike() {
        return like;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setF(FeedInfoModel f) {
        this.f = f;
    }

    public void setFc(FeedCommentModel fc) {
        this.fc = fc;
    }

    public void setFeedID(String feedID) {
        this.feedID = feedID;
    }

    public void setFeedUid(String feedUid) {
        this.feedUid = feedUid;
    }

    public void setFl(FeedLikeModel fl) {
        this.fl = fl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLike(String like) {
        this.like = like;
    }
}
