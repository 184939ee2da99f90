/*
 * Request for one feed's detail, whose paging string is built from the last like and comment ids
 * unless one is set directly.
 */
package com.ixdevex.pengpeng.model.feed.request;

/**
 * <pre>
 *     desc  : feed 详情
 * </pre>
 */

public class FeedDetailRequestModel {

    public String feedID; //string feed的id
    public String feedUid; //string 发布feed的uid
    public int like; //int type为1时 最后一个点赞的赞id  type为0 使用
    public int comment; //int type为1时 最后一个评论id；type为0 不用赋值

    public String paging; //"5_0_10" 5：size大小 type：点赞和评论的句柄类型（0-点赞；1-评论） //start 起始值

    public int getComment() {
        return comment;
    }

    public String getFeedID() {
        return feedID;
    }

    public String getFeedUid() {
        return feedUid;
    }

    public int getLike() {
        return like;
    }

    public String getPaging() {

        // Built once when nothing was set: like 12 and comment 7 give "0_12_7". Later changes to
        // like or comment are not reflected until setPaging(null) clears the cached value.
        if (paging == null) {
            paging = "0_" + like + "_" + comment;
        }
        return paging;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public void setFeedID(String feedID) {
        this.feedID = feedID;
    }

    public void setFeedUid(String feedUid) {
        this.feedUid = feedUid;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setPaging(String paging) {
        this.paging = paging;
    }
}
