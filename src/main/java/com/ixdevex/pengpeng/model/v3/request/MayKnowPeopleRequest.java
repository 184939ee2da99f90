/*
 * Holds refid, source and uid; refid is a boxed Long and may be null, and source has no accessors,
 * only the public field.
 */
package com.ixdevex.pengpeng.model.v3.request;

public class MayKnowPeopleRequest {
    public Long refid;
    public int source;
    public String uid;

    public Long getRefid() {
        return refid;
    }


    public String getUid() {
        return uid;
    }

    public void setRefid(Long refid) {
        this.refid = refid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
