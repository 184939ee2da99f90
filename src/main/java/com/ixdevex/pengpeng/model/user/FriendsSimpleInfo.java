package com.ixdevex.pengpeng.model.user;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;

/**
 * Row of friendsSimpleInfo: a friend (uid) of the user pid. contactId ends in the two-character
 * source code of the contact.
 */
@Table(name = "friendsSimpleInfo")
public class FriendsSimpleInfo {
    @Id
    public String uid;
    public String pid;
    public String contactId;
    public String username;
    public String url;
    public String gender;

    public String getUid() {
        return uid;
    }

    public String getContactId() {
        return contactId;
    }

    public String getUsername() {
        return username;
    }

    public String getUrl() {
        return url;
    }

    public String getGender() {
        return gender;
    }
}
