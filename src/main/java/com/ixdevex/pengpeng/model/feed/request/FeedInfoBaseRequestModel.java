/*
 * Request for channel info whose paging string is always derived from cid, size and isPullNew at
 * read time.
 */
package com.ixdevex.pengpeng.model.feed.request;

/**
 * <pre>
 *     desc  : 获取频道信息
 * </pre>
 */
public class FeedInfoBaseRequestModel {
    private boolean tag; //是否需要feeds和gifts只需要赋值
    /**
     * Defaults to the empty string, which getPaging treats as "no channel".
     */
    private String cid = ""; //cid
    private int isPullNew; //是否拉新
    private int size; //返回的条数(>0)
    private boolean isCleanTable; //第一次加载的时候，应该删除本地已经存储的达到6个频道的feeds集合和gifts集合
    private String paging;//cid_ispullnew_size 在补齐一个频道的数据的时候使用 cid 频道id，ispullnew，size

    public String getCid() {
        return cid;
    }

    public int getIsPullNew() {
        return isPullNew;
    }

    public String getPaging() {

        // Rebuilt on every call, so any value given through setPaging is replaced. With size 20,
        // cid "c1" and isPullNew 1 the result is "20_c1_1"; with an empty cid it is just "20". A
        // null cid is not empty and gives "20_null_1".
        if (!"".equals(cid)) {  //频道当前纯在
            paging = size + "_" + cid + "_" + isPullNew;
        } else {  //频道id不存在，使用 size模式
            paging = size + "";
        }

        return paging;
    }

    public int getSize() {
        return size;
    }

    public boolean isCleanTable() {
        return isCleanTable;
    }

    public boolean isTag() {
        return tag;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCleanTable(boolean cleanTable) {
        isCleanTable = cleanTable;
    }

    public void setIsPullNew(int isPullNew) {
        this.isPullNew = isPullNew;
    }

    public void setPaging(String paging) {
        this.paging = paging;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }



}
