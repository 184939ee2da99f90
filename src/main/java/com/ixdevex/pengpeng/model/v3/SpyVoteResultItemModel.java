/*
 * Holds one row of a vote result on top of the fields inherited from SpyUserModel: a description,
 * a vote count kept as a string, an int status and a list of uid strings.
 */
package com.ixdevex.pengpeng.model.v3;

import com.ixdevex.pengpeng.v3.dc.adapter.SpyVoteResultItemHolder;

import java.util.List;

public class SpyVoteResultItemModel extends SpyUserModel {

    public String desc;
    public String votes;
    public int status;
    public List<String> voteUidList;

    public SpyVoteResultItemModel() {
        super();
        // Runs after super() returns, so when both constructors call setHolder, this call with
        // SpyVoteResultItemHolder is the later of the two.
        setHolder(SpyVoteResultItemHolder.class);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getVoteUidList() {
        return voteUidList;
    }

    public void setVoteUidList(List<String> voteUidList) {
        this.voteUidList = voteUidList;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }
}
