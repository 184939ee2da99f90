/*
 * Tracks the local state of the current voting game in table spyStatusModel, keyed by the string
 * gid. Incoming SpyModel messages are screened by isLateMessage against the stored game id, status
 * and round, and isTimeOut compares updateTime against a clock value the caller passes in. Vote
 * entries live in voteResultItemModels and are mirrored to currentVoteResultJson by
 * setVoteResultItemModels. init parses that JSON back, so it must run after loading and before the
 * list is read.
 */
package com.ixdevex.pengpeng.model.v3;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;

@Table(name = "spyStatusModel")
public class SpyStatusModel {

    @Id
    public String gid;
    public String startUid;// 发起玩家id
    public String gameId;// 游戏id
    public String roundId;// 游戏轮次,几局游戏！
    public int status;// 游戏状态
    public String word;
    /**
     * Stays "0" until setsub finds the signed-in user's entry.
     */
    public String sub = "0";
    public int count = 0;
    public String currentVoteResultJson;// 当前投票数据json
    public long updateTime;// 有效消息时间戳，用于判断过期
    public int votes;
    public List<SpyVoteResultItemModel> voteResultItemModels;


    public int getCount() {
        return count;
    }

    public String getCurrentVoteResultJson() {
        return currentVoteResultJson;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGid() {
        return gid;
    }

    public String getRoundId() {
        return roundId;
    }

    public String getStartUid() {
        return startUid;
    }

    public int getStatus() {
        return status;
    }

    public String getSub() {
        return sub;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public List<SpyVoteResultItemModel> getVoteResultItemModels() {
        // Never returns null: a missing list is replaced with an empty one, which later
        // setVoteResultItemModels calls fill in place.
        if (voteResultItemModels == null) {
            voteResultItemModels = new ArrayList<>();
        }
        return voteResultItemModels;
    }

    public int getVotes() {
        return votes;
    }

    public String getWord() {
        return word;
    }

    public void init() {
        // Empty JSON leaves the current list untouched; otherwise the list is replaced by a newly
        // parsed one.
        if (!TextUtils.isEmpty(currentVoteResultJson)) {
            voteResultItemModels = JSON.parseArray(currentVoteResultJson, SpyVoteResultItemModel.class);
        }
    }

    public boolean isAlive() {
        // resetData sets status to 0 and gameId to null, so it always makes this false.
        return getStatus() > 0 && !TextUtils.isEmpty(getGameId());
    }

    /**
     * 判断是否晚消息
     * (1)游戏状态不在10~70之间；
     * (2)同一游戏中状态低于当前状态（状态40除外）
     * (3)roundId轮次小于当前轮次
     * (4)当前游戏未进行且消息状态不是10
     *
     * @param model
     * @return
     */
    public boolean isLateMessage(SpyModel model) {
        // Example: stored game g, status 30, round 2. A message for g with status 20 and round 2
        // is late; with status 40 it is not, because 40 is exempt from the lower-status rule. Any
        // status outside 10 to 70 is late regardless, and when isAlive is false only status 10
        // passes.
        boolean statusRule = (model.getStatus() >= 10 && model.getStatus() <= 70);
        boolean newStart = 40 == model.getStatus();
        // The message's gameId is dereferenced, so a message must carry a game id.
        boolean isSimeGame = model.getGameId().equals(getGameId());
        boolean gameOldStatusLower = isSimeGame && model.getStatus() < getStatus();
        boolean isNoStart = !isAlive() && 10 != model.getStatus();
        boolean isOldRound = false;
        // Round ids are compared as integers only when both are non-empty; in that case both must
        // parse, or NumberFormatException is thrown.
        if (!TextUtils.isEmpty(getRoundId()) && !TextUtils.isEmpty(model.getRoundId())) {
            isOldRound = Integer.parseInt(model.getRoundId()) < Integer.parseInt(getRoundId());
        }

        return !statusRule ||
                (gameOldStatusLower && !newStart) ||
                isOldRound ||
                isNoStart;
    }

    public boolean isTimeOut(Long currentTime, Long TimeOutTime) {
        // Uses the absolute difference, so a timestamp ahead of currentTime counts too. Both
        // arguments must use the same unit as updateTime, and boxed nulls fail when unboxed.
        return Math.abs(currentTime - updateTime) > TimeOutTime;
    }

    public void resetData() {
        gameId = null;
        // Setting roundId to empty rather than null makes isLateMessage skip the round comparison;
        // gid, word, sub, vote data and updateTime are kept.
        roundId = "";
        status = 0;
        votes = 0;
        count = 0;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrentVoteResultJson(String currentVoteResultJson) {
        this.currentVoteResultJson = currentVoteResultJson;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setRoundId(String roundId) {
        this.roundId = roundId;
    }

    public void setStartUid(String startUid) {
        this.startUid = startUid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVoteResultItemModels(List<SpyVoteResultItemModel> list) {
        if (voteResultItemModels == null) {
            voteResultItemModels = new ArrayList<>();
        }
        // The copy is skipped when the caller passes this very list, because clearing first would
        // also empty the source.
        if (voteResultItemModels != list) {
            voteResultItemModels.clear();
            voteResultItemModels.addAll(list);
        }
        // The JSON is rewritten only for a non-empty list.
        if (Utils.isListNotEmpty(list)) {
            currentVoteResultJson = JSON.toJSONString(list);
        }
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setsub(List<SpyVoteResultItemModel> list) {
        // Only the first entry matching the user id is used; with no match, sub keeps its previous
        // value.
        if (!Utils.isListEmpty(list)) {
            for (SpyVoteResultItemModel spyVoteResultItemModel : list) {
                if (UserConfigs.getUserId().equals(spyVoteResultItemModel.getUid())) {
                    sub = spyVoteResultItemModel.getSub();
                    break;
                }
            }
        }


    }
}
