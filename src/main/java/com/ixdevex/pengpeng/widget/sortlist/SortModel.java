/*
 * Selectable list entry that pairs display text with a friend record and a checked flag; the text
 * is also passed to setfName so the inherited search fields see it.
 */
package com.ixdevex.pengpeng.widget.sortlist;

import com.ixdevex.pengpeng.model.SearchabelModel;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;

public class SortModel extends SearchabelModel {
    /**
     * Starts false; setChecked accepts null, which isChecked then returns.
     */
    private Boolean bChecked = false;
    private String text;
    private FriendsListModel friendSimpleInfo;

    public SortModel(String text, FriendsListModel friendSimpleInfo) {
        this.text = text;
        setfName(text);
        setFriendSimpleInfo(friendSimpleInfo);
    }


    public String getText() {
        return this.text;
    }

    public Boolean isChecked() {
        return bChecked;
    }

    public void setChecked(Boolean checked) {
        this.bChecked = checked;
    }

    public FriendsListModel getFriendSimpleInfo() {
        return friendSimpleInfo;
    }

    public void setFriendSimpleInfo(FriendsListModel friendSimpleInfo) {
        this.friendSimpleInfo = friendSimpleInfo;
    }

}
