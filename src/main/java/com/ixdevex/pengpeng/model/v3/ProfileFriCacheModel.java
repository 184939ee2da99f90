package com.ixdevex.pengpeng.model.v3;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;

/**
 * One friend id of the friends list last opened from a profile, kept so the list page can page
 * through them.
 */
@Table(name = "profile_fri_cache")
public class ProfileFriCacheModel {
    @Id
    public int id;
    public String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
