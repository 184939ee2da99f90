package com.ixdevex.pengpeng.model.v3;

import com.ixdevex.pengpeng.v3.base.ListBaseModel;

/**
 * One player of the spy game: uid, avatar url, name and the line shown under the name.
 */
public class SpyUserModel extends ListBaseModel {

    public String uid;
    public String url;
    public String name;
    public String sub;

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getSub() {
        return sub;
    }
}
