/*
 * Adds no fields to SpyBaseRequest but offers both constructor forms, with the four-argument one
 * passing straight to super.
 */
package com.ixdevex.pengpeng.model.v3.request;

public class SpyEndVoteRequest extends SpyBaseRequest {
    public SpyEndVoteRequest() {

    }

    public SpyEndVoteRequest(String uid, String gid, String gameId, String roundId) {
        super(uid, gid, gameId, roundId);
    }
}
