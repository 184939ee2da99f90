/*
 * Stored row in table myBlack whose data field holds a JSON array of ids as text; getDataList
 * parses it, while isMyBlack searches the raw text without parsing.
 */
package com.ixdevex.pengpeng.model.dao;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.ppim.im.utils.Json;

import java.util.List;

import org.xutils.db.annotation.Table;

/**
 * 封装的我的黑名单数据
 */
@Table(name = "myBlack")
public class MyBlack extends BaseModel {
    public int id;
    public String pid;
    public String uid;
    public String data;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<String> getDataList() {
        try {
            // Text of two characters or fewer, such as "[]", returns null rather than an empty
            // list, and so does any parse failure.
            if (this.data != null && this.data.length() > 2) {
                return JSON.parseArray(this.data, String.class);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isMyBlack(String id) {
        // Looks for the id wrapped in double quotes, so with data ["12","345"] the id "34" gives
        // false and "345" gives true; null data gives false.
        return this.data == null ? false : this.data.contains("\"" + id + "\"");
    }

    @Override
    public Json toJson() {
        return null;
    }

    @Override
    public void parseJson(Json json) {

    }


}
