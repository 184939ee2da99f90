/*
 * Shared request for like and comment lists: feed id, the cursor cid and the page size, combined
 * into a paging string.
 */
package com.ixdevex.pengpeng.model.feed.request;

/**
 * <pre>
 *     desc  :  base 列表
 * </pre>
 */

public class FeedLCBaseRequestModel {

    public String cid;//string 点赞或评论内容跟当前id的后续部分(不包括当前id)
    public String feedID; //string feed的id
    public int size; //int 最后上拉或下拉 返回的条数
    public String paging;  //"10_0" 返回的条数    类型:0-点赞；1-评论    cid是显示更多的时候，当前最后一个点赞或评论date_uid或date_cid

    public String getCid() {
        return cid;
    }

    public String getFeedID() {
        return feedID;
    }

    public String getPaging() {

        // Built once if not set: size 10 with cid "d_u" gives "10_d_u". An unset cid yields
        // "10_null". Later changes to size or cid are ignored once paging is filled.
        if(paging == null){
            paging = size + "_" + cid;
        }
        return paging;
    }

    public int getSize() {
        return size;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setFeedID(String feedID) {
        this.feedID = feedID;
    }

    public void setPaging(String paging) {
        this.paging = paging;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
