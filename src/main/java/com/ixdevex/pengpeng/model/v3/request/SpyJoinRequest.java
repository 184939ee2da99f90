package com.ixdevex.pengpeng.model.v3.request;

/**
 * Joins a spy game: the player's uid and avatar, the spy id, the game id of the invite and the
 * game id of the running spy game.
 */
public class SpyJoinRequest extends SpyBaseRequest {

    public String spyId;
    public String avatar;
    public String spyGameId;

    public SpyJoinRequest(String uid, String spyId, String avatar, String gameId, String spyGameId) {
        this.uid = uid;
        this.spyId = spyId;
        this.avatar = avatar;
        this.gameId = gameId;
        this.spyGameId = spyGameId;
    }

    public String getSpyId() {
        return spyId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSpyGameId() {
        return spyGameId;
    }
}
