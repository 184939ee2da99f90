/*
 * Holds an inviteGroupToken and a gid.
 */
package com.ixdevex.pengpeng.model.v3.request;

public class GroupDetailRequest {
    public String inviteGroupToken;
    public String gid;

    /**
     * Argument order is token, then gid; neither is checked, so either may be null.
     */
    public GroupDetailRequest(String token, String gid) {
        this.inviteGroupToken = token;
        this.gid = gid;

    }

    public String getInviteGroupToken() {
        return inviteGroupToken;
    }

    public void setInviteGroupToken(String inviteGroupToken) {
        this.inviteGroupToken = inviteGroupToken;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
