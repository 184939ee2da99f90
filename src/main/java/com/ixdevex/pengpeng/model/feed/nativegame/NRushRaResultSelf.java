/*
 * One entry in an NRushRaResult: a uid, a uname, a list of result strings and a sumTime.
 */
package com.ixdevex.pengpeng.model.feed.nativegame;

import java.util.List;

public class NRushRaResultSelf {

    public String uid;
    public String uname;
    public List<String> result;
    /**
     * A string, so any arithmetic on the time needs parsing first; no unit is set here.
     */
    public String sumTime; // 完成时间

    public List<String> getResult() {
        return result;
    }

    public String getSumTime() {
        return sumTime;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }

    public void setSumTime(String sumTime) {
        this.sumTime = sumTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
