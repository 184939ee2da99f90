/*
 * Serializable base holding a creation time and a numeric id, ordered by createTime through
 * compareTo so lists of subclasses sort oldest createTime first.
 */
package com.ixdevex.pengpeng.model.chat;

import java.io.Serializable;

import org.xutils.db.annotation.Transient;

public class ImBaseModel implements Serializable, Comparable<ImBaseModel> {
    @Transient
    private static final long serialVersionUID = 1;
    public long createTime;
    public int id;
    @Transient
    private int type;

    /**
     * Sorts ascending by createTime. Equal times give 0, so a sort keeps their order.
     */
    public int compareTo(ImBaseModel another) {
        // For example, createTime 5 against 9 gives -1, and 9 against 5 gives 1.
        return getCreateTime() < another.getCreateTime() ? -1 : (getCreateTime() == another.getCreateTime() ? 0 : 1);
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}
