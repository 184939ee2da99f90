/*
 * Stored row in table onlineusers holding a gender and, in users, a JSON array of user ids, with
 * helpers that cut a list into a prefix or a range window.
 */
package com.ixdevex.pengpeng.model.dao;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "onlineusers")
public class OnlineUserModel {
    public String gender;
    public int id;
    @Transient
    public List<String> list;
    public String users;

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUsers() {
        return this.users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<String> getList() {

        // Reparses users on every call and ignores the transient list field that setList sets.
        return JSON.parseArray(users, String.class);
    }

    public List<String> getListNum(List<String> list, int number) {
        if (list == null) return null;
        int size = list.size();
        // Returns a subList view of the first min(size, number) elements; with size 5, number 3
        // gives elements 0 to 2 and number 10 gives all five.
        return list.subList(0, size < number ? size : number);
    }

    public List<String> getListFromNumToNum(List<String> list, int fromNum, int toNum) {
        if (list == null) return null;
        int size = list.size();
        if (size < fromNum) return null;
        // toNum is clamped to size, so size 5, from 3 and to 10 give elements 3 and 4; fromNum
        // equal to size gives an empty view, and fromNum above size gives null.
        return list.subList(fromNum, size < toNum && size >= fromNum ? size : toNum);
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
