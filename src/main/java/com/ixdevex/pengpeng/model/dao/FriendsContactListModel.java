/*
 * Stored row in table myfriendIds keyed by uid; contactsId is a JSON array of friend ids, each
 * ending in a two-character source suffix. Both id getters strip that suffix and overwrite the
 * shared transient myfriendsid field. isMyFriend then uses that field as a cache, so whichever
 * getter ran last decides whether "10001" is in the cached list.
 */
package com.ixdevex.pengpeng.model.dao;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.ppim.im.utils.Json;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "myfriendIds")
public class FriendsContactListModel extends BaseModel {

    @Id
    public String uid;
    public String contactsId;// 我的friendIds 带来源 数组
    public String accessMyFriendsSet;
    public String accessHeSet;
    public String utime;
    @Transient
    public ArrayList<String> myfriendsid;

    public ArrayList<String> getMyfriendsid() {
        // The field is replaced before parsing, so on failure it holds the partly filled list
        // while the method returns null.
        myfriendsid = new ArrayList<>();
        try {
            String str;
            ArrayList<String> mergeFriendsid = (ArrayList<String>) JSON.parseArray(contactsId, String.class);
            if (mergeFriendsid != null) {
                for (int i = 0, size = mergeFriendsid.size(); i < size; i++) {
                    // 此处截取掉 id后面的来源
                    str = mergeFriendsid.get(i);
                    // For example, ["200101","300202"] becomes ["2001","3002"]; an entry shorter
                    // than two characters throws and lands in the catch.
                    myfriendsid.add(str.substring(0, str.length() - 2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // "10001" is appended once when absent, so after a successful parse the result is never
        // empty.
        if (!myfriendsid.contains("10001")) {
            myfriendsid.add("10001");
        }
        return myfriendsid;
    }
    /**
     * Same as getMyfriendsid but without adding "10001"; it also replaces the cached myfriendsid
     * field.
     */
    public ArrayList<String> getMyfriendsidNotSys() {
        myfriendsid = new ArrayList<>();
        try {
            String str;
            ArrayList<String> mergeFriendsid = (ArrayList<String>) JSON.parseArray(contactsId, String.class);
            if (mergeFriendsid != null) {
                for (int i = 0, size = mergeFriendsid.size(); i < size; i++) {
                    // 此处截取掉 id后面的来源
                    str = mergeFriendsid.get(i);
                    myfriendsid.add(str.substring(0, str.length() - 2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return myfriendsid;
    }



    public List<String> getMyfriendsidsAndSource() {
        // Returns the entries with their suffix intact, or null when contactsId is null.
        return contactsId == null ? null : JSON.parseArray(contactsId, String.class);
    }

    public boolean isMyFriend(String friendId) {
        boolean isMyFiend = false;
        // The list is built only when the field is null, so setContactsId does not rebuild a list
        // that is already cached; a null from getMyfriendsid leaves the field null and the result
        // false.
        if(myfriendsid == null){
            myfriendsid = getMyfriendsid();
            if (myfriendsid == null) {
                return isMyFiend;
            }
        }
        // Linear exact-match search; a null friendId never matches.
        for (String id : myfriendsid) {
            if (id.equals(friendId)) {
                isMyFiend = true;
                break;
            }
        }

        return isMyFiend;
    }

    public void setMyfriendsid(ArrayList<String> myfriendsid) {
        this.myfriendsid = myfriendsid;
    }

    public String getUtime() {
        return this.utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContactsId() {
        return this.contactsId;
    }

    public void setContactsId(String contactsId) {
        this.contactsId = contactsId;
    }

    @Override
    public Json toJson() {
        return null;
    }

    @Override
    public void parseJson(Json json) {

    }

    public String getAccessMyFriendsSet() {
        return accessMyFriendsSet;
    }

    public void setAccessMyFriendsSet(String accessMyFriendsSet) {
        this.accessMyFriendsSet = accessMyFriendsSet;
    }

    public String getAccessHeSet() {
        return accessHeSet;
    }

    public void setAccessHeSet(String accessHeSet) {
        this.accessHeSet = accessHeSet;
    }
}
