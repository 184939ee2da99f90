/*
 * Adds beVotedUid and voteUid to the SpyBaseRequest fields. No constructor is declared, so
 * everything is set after the default no-arg one.
 */
package com.ixdevex.pengpeng.model.v3.request;

public class SpyVoteRequest extends SpyBaseRequest {

    public String beVotedUid;
    public String voteUid;


    /**
     * These gameId and gid overrides behave as the inherited accessors, reading and writing the
     * same inherited fields.
     */
    @Override
    public String getGameId() {
        return gameId;
    }

    @Override
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public String getGid() {
        return gid;
    }

    @Override
    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getBeVotedUid() {
        return beVotedUid;
    }

    public void setBeVotedUid(String beVotedUid) {
        this.beVotedUid = beVotedUid;
    }

    public String getVoteUid() {
        return voteUid;
    }

    public void setVoteUid(String voteUid) {
        this.voteUid = voteUid;
    }
}
