/*
 * Describes one outgoing instant message kept in the MsgQueue2 table, keyed by msgId. It records
 * the peer or group, message type, text body, acknowledgement flag, resend count, send time and
 * restoreNum counter. The ImMsgPack is @Transient, so it is not among the stored columns while the
 * other fields are. All members are plain getter and setter pairs with no checks.
 */
package com.ixdevex.pengpeng.model.im;

import com.ixdevex.ppim.im.ImMsgPack;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "MsgQueue2")
public class ImMsgQueueModel {

    @Id
    private String msgId;//提供给服务器的msgId

    private String msgWith;//被谁发送-好友/msgWith 群组/groupId(msgId)

    private String mType;//消息类型

    private int type;//1. 群组 0. ，2.系统消息

    private String body;//消息的文本内容，如果有提示内容请一并附上

    private boolean isAck;//发送成功即消息重发中，若拿到ack,即已送达

    @Transient
    private ImMsgPack pack;//该消息的包

    /**
     * retry and restoreNum both start at 0 and nothing in this class increments them; callers must
     * raise them through the setters.
     */
    private int retry;//消息重发次数

    private long sendTime;

    private int restoreNum;//搬离队列暂存线程的次数


    public int getRestoreNum() {
        return restoreNum;
    }

    public void setRestoreNum(int restoreNum) {
        this.restoreNum = restoreNum;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public boolean isAck() {
        return isAck;
    }

    public void setAck(boolean ack) {
        isAck = ack;
    }

    public ImMsgPack getPack() {
        return pack;
    }

    public void setPack(ImMsgPack pack) {
        this.pack = pack;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public String getMsgWith() {
        return msgWith;
    }

    public void setMsgWith(String msgWith) {
        this.msgWith = msgWith;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
