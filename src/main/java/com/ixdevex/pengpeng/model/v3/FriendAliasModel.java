/*
 * Pairs a uid with an alias and a user name. Each is a public field with its own getter and
 * setter.
 */
package com.ixdevex.pengpeng.model.v3;

public class FriendAliasModel{
    public String uid;
    public String alias;
    /**
     * The field keeps the spelling userNmae, which getUserNmae and setUserNmae match.
     */
    public String userNmae;

    public String getAlias() {
        return alias;
    }

    public String getUid() {
        return uid;
    }

    public String getUserNmae() {
        return userNmae;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserNmae(String userNmae) {
        this.userNmae = userNmae;
    }
}
