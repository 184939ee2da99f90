/*
 * Describes one feed post in two forms: the JSON body sent to publish it, through fastjson, and a
 * row of the xUtils table feedaddrequest8 so the post can be kept on the device. Fields marked
 * serialize = false stay out of the JSON, but those that also carry @Column, such as the send time
 * and the failure flag, are still stored. The content object goes only into the JSON because it is
 * @Transient, while contentStr holds its JSON text for the table. getContentStr keeps the two in
 * step. The row key preSendFid is not generated by the database.
 */
package com.ixdevex.pengpeng.model.feed.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.ixdevex.pengpeng.model.feed.FeedAddBaseModel;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.NoAutoIncrement;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

/**
 * <pre>
 *     desc  : feed 发布
 * </pre>
 */

@Table(name = "feedaddrequest8")
public class FeedAddRequestModel {

    @Column(column = "channelID")
    public String channelID;

    /**
     * Not stored, so a row read back from the table has this null and keeps its content only as
     * contentStr.
     */
    @Transient
    public FeedAddBaseModel content;

    /**
     * Text form of content for the table; left out of the JSON, where content itself is sent as an
     * object.
     */
    @JSONField(serialize = false)
    @Column(column = "contentStr")
    public String contentStr;

    @JSONField(serialize = false)
    public String copyChannelID;   //转发时，需要多加一个 channel

    @JSONField(serialize = false)
    @Column(column = "currTime")
    public String currTime;// 发布时间

    @JSONField(serialize = false)
    @Column(column = "feedID")
    public String feedID;//删除时需要的id

    /**
     * Boxed Integer, so it may be null if never set, unlike the primitive fields.
     */
    @Column(column = "feedType")
    public Integer feedType;// 1:普通的feed 2:游戏feed 3: 转发中转类型 4: 礼物  5,6 语音匹配  15:匹配对象 16:表情

    @Column(column = "gameContentID")
    public List<String> gameContentID;// gameContentID 游戏feed菜单id

    @Column(column = "pid")
    public String pid;

    /**
     * Row key; because the database does not generate it, it must be set before the row is saved,
     * and saving a second request with the same value targets the same key.
     */
    @JSONField(serialize = false)
    @Column(column = "preSendFid")
    @Id(column = "preSendFid")
    @NoAutoIncrement //不是自增长的id需要设置
    public long preSendFid;//必须唯一

    @Column(column = "rid")
    public String rid;

    @Column(column = "rloc")
    public String rloc;

    @Column(column = "scope")
    public Integer scope;// 0：公开  1:仅自己 2：对方可见

    /**
     * Neither stored nor serialized, so it lives only on this object and starts false on every new
     * or reloaded instance.
     */
    @JSONField(serialize = false)
    @Transient
    public boolean isAgainSend = false; //第二次发送

    @JSONField(serialize = false)
    @Column(column = "sendFail")
    public boolean sendFail = false;  // 是否发送失败过


    @JSONField(serialize = false)
    public int sendStatus = 0;   //2: 正在发送；0 : 成功；   1: 上传图片成功，未发送feed ; -2 ，网络错误

    @Column(column = "uid")
    public String uid;

    public String getChannelID() {
        return channelID;
    }

    public FeedAddBaseModel getContent() {
        return content;
    }

    public String getContentStr() {
        // Rebuilt from content on every call while content is set, so any value given through
        // setContentStr is then replaced on the next read.
        if (content != null) {
            this.contentStr = JSON.toJSONString(content);
        }
        return this.contentStr;
    }

    public String getCopyChannelID() {
        return copyChannelID;
    }

    public String getCurrTime() {
        return currTime;
    }

    public String getFeedID() {
        return feedID;
    }

    public Integer getFeedType() {
        return feedType;
    }

    public List<String> getGameContentID() {
        return gameContentID;
    }

    public String getPid() {
        return pid;
    }

    public long getPreSendFid() {
        return preSendFid;
    }

    public String getRid() {
        return rid;
    }

    public String getRloc() {
        return rloc;
    }

    public Integer getScope() {
        return scope;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The getter carries its own exclusion because fastjson derives the property name againSend
     * from isAgainSend(), which does not match the annotated field name.
     */
    @JSONField(serialize = false)
    public boolean isAgainSend() {
        return isAgainSend;
    }

    public boolean isSendFail() {
        return sendFail;
    }

    public void setAgainSend(boolean againSend) {
        isAgainSend = againSend;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setContent(FeedAddBaseModel content) {
        this.content = content;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public void setCopyChannelID(String copyChannelID) {
        this.copyChannelID = copyChannelID;
    }

    public void setCurrTime(String currTime) {
        this.currTime = currTime;
    }

    public void setFeedID(String feedID) {
        this.feedID = feedID;
    }

    public void setFeedType(Integer feedType) {
        this.feedType = feedType;
    }

    public void setGameContentID(List<String> gameContentID) {
        this.gameContentID = gameContentID;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPreSendFid(long preSendFid) {
        this.preSendFid = preSendFid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRloc(String rloc) {
        this.rloc = rloc;
    }

    public void setScope(Integer scope) {
        this.scope = scope;
    }


    public void setSendFail(boolean sendFail) {
        this.sendFail = sendFail;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
