/*
 * Stored row in table lbs_nearby keyed by uid, with a boxed distance that sets its natural
 * ordering; the other fields are plain values behind accessors.
 */
package com.ixdevex.pengpeng.model.dao;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;

@Table(name = "lbs_nearby")
public class NearbyPensonInfoModel implements Comparable<NearbyPensonInfoModel> {
    long ctime;
    /**
     * Held as a boxed Double, so it must be set before getDistance or compareTo, which unbox or
     * dereference it.
     */
    Double distance;
    int lbsId;
    String pid;
    @Id
    String uid;
    long utime;

    public int id;

    @Override
    public int compareTo(NearbyPensonInfoModel another) {
        // Sorts ascending by distance through Double.compareTo, so NaN sorts after every number
        // and -0.0 sorts before 0.0.
        return this.distance.compareTo(another.distance);
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLbsId() {
        return lbsId;
    }

    public void setLbsId(int lbsId) {
        this.lbsId = lbsId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }
}
