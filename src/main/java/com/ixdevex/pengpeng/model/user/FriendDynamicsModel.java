/*
 * Holds one feed entry's user, distance, display flags, VIP and game data. Identity for equals and
 * hashCode rests on uid alone.
 */
package com.ixdevex.pengpeng.model.user;

import com.ixdevex.pengpeng.model.VipInfoModel;

import java.util.List;

import org.xutils.db.annotation.Id;

public class FriendDynamicsModel {
    public String avatar;
    public long createTime;
    public int birthday;
    public float distance;
    public String type;
    public int showAge;
    public int showLocation;
    @Id(column = "id")
    public int id;
    public int gender;
    public String gameDynamics;
    public String source;
    public String userName;
    public String uid;
    public String vipInfo;
    public VipInfoModel vipInfoData;
    public List<FriendDynamicsGameModel> gameDynamicsData;

    @Override
    public boolean equals(Object o) {
        // Entries with the same uid are equal whatever their id or createTime, so a HashSet keeps
        // one entry per user. Calling this on an instance with a null uid throws
        // NullPointerException.
        if (!(o instanceof FriendDynamicsModel)) {
            return false;
        }
        return uid.equals(((FriendDynamicsModel) o).uid);
    }

    @Override
    public int hashCode() {
        // A null uid hashes to 0, which stays consistent with uid-only equality.
        return uid == null ? 0 : uid.hashCode();
    }
}
