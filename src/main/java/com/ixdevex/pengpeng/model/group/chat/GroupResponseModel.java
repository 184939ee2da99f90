package com.ixdevex.pengpeng.model.group.chat;

import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.ppim.im.utils.Json;

/**
 * Answer to a group action: the code and message, the group id, and for an invite its source
 * status, the invite token and its expiry time; a created group also keeps its name, announcement,
 * creator uid and, in extra, its avatar url.
 */
public class GroupResponseModel extends BaseModel {
    private String gid;
    private int status;
    private long time;
    private String token;
    private String gname;
    private String anno;
    private String uid;
    private String extra;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getAnno() {
        return anno;
    }

    public void setAnno(String anno) {
        this.anno = anno;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void parseJson(Json json) {
    }

    @Override
    public Json toJson() {
        return null;
    }
}
