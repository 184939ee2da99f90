package com.ixdevex.pengpeng.model.v3;

import android.text.TextUtils;

/**
 * One friend invited by the user (user/inviteelist). isDefault marks an empty slot and isLast the
 * closing "more" slot of the medal grid; neither comes from the server.
 */
public class InviteFriMedalModel {
    public String uid;
    public String username;
    public String alias;
    public String avatar;

    public boolean isDefault;
    public boolean isLast;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAliasOrUsername() {
        return !TextUtils.isEmpty(alias) ? alias : username;
    }
}
