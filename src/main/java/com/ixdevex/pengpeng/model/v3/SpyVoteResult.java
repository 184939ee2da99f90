/*
 * Vote result for one game: its id, the server timestamp, a vote count as a string and the
 * per-player entries, all with plain getters and setters.
 */
package com.ixdevex.pengpeng.model.v3;

import java.util.List;

public class SpyVoteResult {

    /**
     * 游戏id
     */
    public String gameId;
    /**
     * 服务端时间
     */
    public String timestamp;
    /**
     * A string here, while SpyModel and SpyStatusModel hold votes as an int.
     */
    public String votes;
    public List<SpyVoteResultItemModel> userList;

    public String getGameId() {
        return gameId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public List<SpyVoteResultItemModel> getUserList() {
        return userList;
    }

    public String getVotes() {
        return votes;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserList(List<SpyVoteResultItemModel> userList) {
        this.userList = userList;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }
}
