/*
 * Plain holder of one group search result; all fields are public, and unset ones stay null or 0.
 */
package com.ixdevex.pengpeng.model.group.chat;

public class SearchGroupModel {
    public String gid;
    public String groupName;
    public String groupLabel;
    public String groupAvatar;
    public String groupLevel;
    public int usersNum;
    public String announcement;
    public String inviteGroupToken;
    public int forbidStatus;
}
