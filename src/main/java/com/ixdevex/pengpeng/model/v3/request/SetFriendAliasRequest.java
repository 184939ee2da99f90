package com.ixdevex.pengpeng.model.v3.request;

/**
 * Sets alias as the name that uid1 sees for the friend uid2 (contact/changeContactAlias); username is
 * the friend's own name, shown when the alias is empty.
 */
public class SetFriendAliasRequest {
    public String uid1;
    public String uid2;
    public String alias;
    public String username;

    public String getUid2() {
        return uid2;
    }

    public String getAlias() {
        return alias;
    }

    public String getUsername() {
        return username;
    }

    public void setUid1(String uid1) {
        this.uid1 = uid1;
    }

    public void setUid2(String uid2) {
        this.uid2 = uid2;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
