/*
 * Holds a uid and a list of gids; the constructor takes uid first and keeps the caller's list
 * reference.
 */
package com.ixdevex.pengpeng.model.v3.request;

import java.util.List;

public class GroupDetailsRequest {
    public List<String> gids;
    public String uid;

    public GroupDetailsRequest(String _uid, List<String> _gids) {
        this.uid = _uid;
        this.gids = _gids;
    }
}
