/*
 * Holds uid, gid and a platform field preset to "a"; the constructor takes uid first, then gid.
 */
package com.ixdevex.pengpeng.model.v3.request;

public class CancelDndRequest {
    public String platform = "a";
    public String gid;
    public String uid;

    public CancelDndRequest(String _uid, String _gid) {
        this.gid = _gid;
        this.uid = _uid;
    }
}
