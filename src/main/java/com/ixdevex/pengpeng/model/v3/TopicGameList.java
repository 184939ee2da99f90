/*
 * Pairs a list of TopicGame entries with a time value kept as a string; both start as null until
 * set.
 */
package com.ixdevex.pengpeng.model.v3;

import java.util.List;

public class TopicGameList {
    public String time;
    public List<TopicGame> gameList;

    public List<TopicGame> getGameList() {
        return gameList;
    }

    public void setGameList(List<TopicGame> gameList) {
        this.gameList = gameList;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
