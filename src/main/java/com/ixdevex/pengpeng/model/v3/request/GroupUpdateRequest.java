/*
 * Describes a partial group update. Setters fill only the fields to change, and buildJson turns
 * them into a JSONObject holding a key only for set fields. The two int fields use -1 for unset;
 * string fields count as unset when null or empty. announcement is the exception and is skipped
 * only when null.
 */
package com.ixdevex.pengpeng.model.v3.request;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupUpdateRequest {
    public String uid;
    public String announcement;
    /**
     * -1 marks unset; buildJson sends hasCommand only when it is 0 or higher.
     */
    public int hasCommand = -1;
    public String commandQuestion;
    public String commandAnswer;
    /**
     * Same rule as hasCommand: -1 is left out of the JSON, and 0 or more is sent.
     */
    public int forbidStatus = -1;
    public String gid;
    public String groupAvatar;


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public int getHasCommand() {
        return hasCommand;
    }

    public void setHasCommand(int hasCommand) {
        this.hasCommand = hasCommand;
    }


    public String getCommandQuestion() {
        return commandQuestion;
    }

    public void setCommandQuestion(String commandQuestion) {
        this.commandQuestion = commandQuestion;
    }

    public String getCommandAnswer() {
        return commandAnswer;
    }

    public void setCommandAnswer(String commandAnswer) {
        this.commandAnswer = commandAnswer;
    }

    public int getForbidStatus() {
        return forbidStatus;
    }

    public void setForbidStatus(int forbidStatus) {
        this.forbidStatus = forbidStatus;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public JSONObject buildJson() {
        JSONObject params = new JSONObject();

        try {
            if (!TextUtils.isEmpty(uid)) {
                params.put("uid", uid);
            }
            // Checked only for null, so an empty announcement is still sent as an empty string,
            // unlike the other string fields.
            if (announcement != null) {
                params.put("announcement", announcement);
            }
            // Example: hasCommand left at -1 adds no key; set to 0 it adds "hasCommand": 0.
            if (hasCommand >= 0) {
                params.put("hasCommand", hasCommand);
            }
            if (!TextUtils.isEmpty(commandQuestion)) {
                params.put("commandQuestion", commandQuestion);
            }
            if (!TextUtils.isEmpty(commandAnswer)) {
                params.put("commandAnswer", commandAnswer);
            }
            if (forbidStatus >= 0) {
                params.put("forbidStatus", forbidStatus);
            }
            if (!TextUtils.isEmpty(gid)) {
                params.put("gid", gid);
            }
            if (!TextUtils.isEmpty(groupAvatar)) {
                params.put("groupAvatar", groupAvatar);
            }
        } catch (JSONException e) {
            // The keys are constant strings, so put is not expected to throw. If it does, the
            // stack trace is printed and the object built so far is returned.
            e.printStackTrace();
        }
        return params;
    }
}
