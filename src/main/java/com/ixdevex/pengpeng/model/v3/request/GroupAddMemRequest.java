/*
 * Plain holder for source, uid, gid, a members list and commandAnswer, filled through setters;
 * source stays 0 and the others stay null until set.
 */
package com.ixdevex.pengpeng.model.v3.request;

import java.util.List;

public class GroupAddMemRequest {
    public int source;
    public String uid;
    public String gid;
    public List<String> members;
    public String commandAnswer;


    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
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

    public List<String> getMembers() {
        return members;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in this request.
     */
    public void setMembers(List<String> members) {
        this.members = members;
    }

    public String getCommandAnswer() {
        return commandAnswer;
    }

    public void setCommandAnswer(String commandAnswer) {
        this.commandAnswer = commandAnswer;
    }
}
