/*
 * Holds the uid, gid, gameId and roundId shared by the Spy request classes that extend it. It
 * offers a no-arg constructor for filling by setters and a four-argument one.
 */
package com.ixdevex.pengpeng.model.v3.request;

public class SpyBaseRequest {

    public String uid;
    public String gid;
    public String gameId;
    public String roundId;

    public SpyBaseRequest() {

    }

    /**
     * Parameter order is uid, gid, gameId, roundId; SpyEndVoteRequest passes its arguments through
     * in this same order.
     */
    public SpyBaseRequest(String uid, String gid, String gameId, String roundId) {
        this.uid = uid;
        this.gid = gid;
        this.gameId = gameId;
        this.roundId = roundId;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getRoundId() {
        return roundId;
    }

    public void setRoundId(String roundId) {
        this.roundId = roundId;
    }
}
