package com.ixdevex.pengpeng.model.v3.request;

/**
 * Request for a group check-in: user uid checks in to group gid.
 */
public class GroupCheckInRequest {
    public String gid;
    public String uid;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
