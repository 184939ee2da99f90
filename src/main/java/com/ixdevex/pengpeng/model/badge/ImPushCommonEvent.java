/*
 * Stores one common push event as a row of the xUtils table impushcommon1, with a message id, an
 * int type, a data string and a creation time. It extends BaseModel and is Serializable, so it can
 * also be passed around whole. Its fields are public and also have plain getters and setters.
 */
package com.ixdevex.pengpeng.model.badge;

import com.ixdevex.pengpeng.model.v3.BaseModel;

import java.io.Serializable;

import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "impushcommon1")
public class ImPushCommonEvent extends BaseModel implements Serializable {

    @Transient
    private static final long serialVersionUID = 1L;

    public String msgId;
    /**
     * Starts at 0 unless a caller sets it.
     */
    public int type = 0;
    public String data;
    public long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public String getData() {
        return data;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getType() {
        return type;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setType(int type) {
        this.type = type;
    }

}
