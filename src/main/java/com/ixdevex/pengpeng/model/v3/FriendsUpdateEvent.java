/*
 * Carries a uid and a new alias string as one event object, each with a getter and setter.
 */
package com.ixdevex.pengpeng.model.v3;

/**
 * 好友备注更新
 */
public class FriendsUpdateEvent {
    public String alias;
    public String uid;

    public String getAlias() {
        return alias;
    }

    public String getUid() {
        return uid;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
