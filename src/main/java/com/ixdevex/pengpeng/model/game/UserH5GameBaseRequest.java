/*
 * Shared request body for paged H5 game lists, holding a source id, fakeid, page number, page size
 * and token. sourceid is preset to 2001 and pagesize to 10, while page starts null.
 */
package com.ixdevex.pengpeng.model.game;

import com.alibaba.fastjson.annotation.JSONField;

public class UserH5GameBaseRequest {

    public Integer sourceid = 2001;
    public Long fakeid;
    public Integer page;
    public Integer pagesize = 10;
    public String token;

    /**
     * serialize = false makes fastjson leave this flag out of the JSON it produces. It has no
     * getter or setter and is read directly as a field.
     */
    @JSONField(serialize = false)
    public boolean drapTable = false;

    public Integer getSourceid() {
        return sourceid;
    }

    public void setSourceid(Integer sourceid) {
        this.sourceid = sourceid;
    }

    public Long getFakeid() {
        return fakeid;
    }

    public void setFakeid(Long fakeid) {
        this.fakeid = fakeid;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPagesize() {
        return pagesize;
    }

    public void setPagesize(Integer pagesize) {
        this.pagesize = pagesize;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
