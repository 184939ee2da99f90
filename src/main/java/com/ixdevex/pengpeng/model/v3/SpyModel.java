/*
 * Serializable snapshot of one round of a voting game, keeping players, vote results, words, round
 * and status values as received. Two helpers look up the signed-in user, from
 * UserConfigs.getUserId, in userList: hasJoinGame tells whether that user is listed, and isAlive
 * reads that user's entry status. The other members are plain fields with getters and setters, and
 * SpyStatusModel compares these values in its late-message check.
 */
package com.ixdevex.pengpeng.model.v3;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class SpyModel implements Serializable {

    /**
     * Both userList and resultList hold SpyVoteResultItemModel entries; only userList is read by
     * the helpers below.
     */
    public List<SpyVoteResultItemModel> userList;//玩家信息
    public String uid;//玩家id
    public List<SpyVoteResultItemModel> resultList;//投票信息
    public int count;//票数
    public String gameId;//游戏id
    public String name;
    public String spyAvater;
    public String timestamp;// 服务器时间戳
    public String startUid;// 游戏发起userId
    public String spyUid;// 卧底id
    public String spyNum;// 卧底数量
    public String roundId;// 游戏轮次,几局游戏！
    public String code;
    public int isPingju = 0;//1表示平局
    public int status;// 游戏状态
    public String c;
    public String spyWord;//卧底词
    public String cvWord;//平民词
    /**
     * Separate from count; SpyVoteResult carries votes as a string, while this one is an int.
     */
    public int votes;
    public int voteStatus = 0;
    public int descStatus = 0;// 是否已描述
    public String getC() {
        return c;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public String getCvWord() {
        return cvWord;
    }

    public int getDescStatus() {
        return descStatus;
    }

    public String getGameId() {
        return gameId;
    }

    public int getIsPingju() {
        return isPingju;
    }

    public String getName() {
        return name;
    }

    public List<SpyVoteResultItemModel> getResultList() {
        return resultList;
    }

    public String getRoundId() {
        return roundId;
    }

    public String getSpyAvater() {
        return spyAvater;
    }

    public String getSpyNum() {
        return spyNum;
    }

    public String getSpyUid() {
        return spyUid;
    }

    public String getSpyWord() {
        return spyWord;
    }

    public String getStartUid() {
        return startUid;
    }

    public int getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUid() {
        return uid;
    }

    public List<SpyVoteResultItemModel> getUserList() {
        return userList;
    }

    public int getVoteStatus() {
        return voteStatus;
    }

    public int getVotes() {
        return votes;
    }

    public boolean hasJoinGame() { //是否加入了本场游戏
        // A null or empty userList means not joined; otherwise any entry whose uid equals the user
        // id makes this true. The comparison calls equals on the user id, so an entry with a null
        // uid simply does not match.
        if (Utils.isListNotEmpty(userList)) {
            for (SpyVoteResultItemModel item : userList) {
                if (UserConfigs.getUserId().equals(item.getUid())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public boolean isAlive() { //是否存活
        // Status 0 on the user's own entry means alive and any other value means not. A missing
        // list, or a list with no entry for the user, counts as alive.
        if (Utils.isListNotEmpty(userList)) {
            for (SpyVoteResultItemModel item : userList) {
                if (UserConfigs.getUserId().equals(item.getUid())) {
                    return item.getStatus() == 0;
                }
            }
            // Unlike hasJoinGame, falling through the loop returns true.
            return true;
        } else {
            return true;
        }
    }


    public void setC(String c) {
        this.c = c;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCvWord(String cvWord) {
        this.cvWord = cvWord;
    }

    public void setDescStatus(int descStatus) {
        this.descStatus = descStatus;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setIsPingju(int isPingju) {
        this.isPingju = isPingju;
    }
    public void setName(String name) {
        this.name = name;
    }

    public void setResultList(List<SpyVoteResultItemModel> resultList) {
        this.resultList = resultList;
    }

    public void setRoundId(String roundId) {
        this.roundId = roundId;
    }

    public void setSpyAvater(String spyAvater) {
        this.spyAvater = spyAvater;
    }

    public void setSpyNum(String spyNum) {
        this.spyNum = spyNum;
    }

    public void setSpyUid(String spyUid) {
        this.spyUid = spyUid;
    }

    public void setSpyWord(String spyWord) {
        this.spyWord = spyWord;
    }

    public void setStartUid(String startUid) {
        this.startUid = startUid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserList(List<SpyVoteResultItemModel> userList) {
        this.userList = userList;
    }

    public void setVoteStatus(int voteStatus) {
        this.voteStatus = voteStatus;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }
}
