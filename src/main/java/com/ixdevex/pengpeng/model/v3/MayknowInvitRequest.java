/*
 * Holds a uid, a source and an inviteeUid. Each is a public string with a getter and setter, and
 * any value left unset stays null.
 */
package com.ixdevex.pengpeng.model.v3;

public class MayknowInvitRequest {
    public String uid;
    public String source;
    public String inviteeUid;

    public String getInviteeUid() {
        return inviteeUid;
    }

    public String getSource() {
        return source;
    }

    public String getUid() {
        return uid;
    }

    public void setInviteeUid(String inviteeUid) {
        this.inviteeUid = inviteeUid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
