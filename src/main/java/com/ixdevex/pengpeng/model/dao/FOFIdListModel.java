/*
 * Stored row in table myfofids holding two JSON arrays of ids as text: friendContacts, whose
 * entries carry a two-character suffix, and fjson. getMyFOFIds strips each suffix and keeps the
 * ids that are absent from fjson, getMutualIds keeps the ids that are present, and isMyFOF
 * searches the first of these lists. contacts and myfofids are transient and are not stored as
 * columns.
 */
package com.ixdevex.pengpeng.model.dao;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "myfofids")
public class FOFIdListModel {
    @Transient
    public List<String> contacts;
    public String fjson;
    public String friendContacts;
    public int id;
    @Transient
    public List<String> myfofids;
    public String uid;

    public List<String> getMyFOFIds() {
        String str;
        // Each call replaces the myfofids field with a new list, so a list obtained earlier
        // through getMyfofids is not updated in place.
        myfofids = new ArrayList<>();
        List<String> contacts = JSON.parseArray(friendContacts, String.class);
        if (contacts != null) {
            for (int i = 0, size = contacts.size(); i < size; i++) {
                // 截掉id后面两位的来源
                str = contacts.get(i);
                // Every entry must be at least two characters long, or substring throws; for
                // example, "123401" becomes "1234".
                myfofids.add(str.substring(0, str.length() - 2));
            }
        }
        if (myfofids == null) {
            return myfofids;
        } else if (fjson == null) {
            return myfofids;
        } else {
            // Removes the stripped ids listed in fjson. friendContacts ["123401","567802"] with
            // fjson ["1234"] yields ["5678"], and duplicate entries survive as duplicates.
            List<String> fofids = JSON.parseArray(fjson, String.class);
            Iterator<String> iterator = myfofids.iterator();
            while (iterator.hasNext()) {
                if (fofids.contains(iterator.next()))
                    iterator.remove();
            }
        }
        return myfofids;
    }

    /**
     * The user's friends (fjson) who are also friends of another friend of the user (friendContacts).
     */
    public List<String> getMutualIds() {
        List<String> mutual = new ArrayList<>();
        List<String> contacts = JSON.parseArray(friendContacts, String.class);
        List<String> friends = JSON.parseArray(fjson, String.class);
        if (contacts != null && friends != null) {
            for (String contact : contacts) {
                // Uses the same stripping as getMyFOFIds but keeps only the matches, so the
                // example above gives ["1234"]; if either JSON is null, the result is an empty
                // list, not null.
                if (friends.contains(contact.substring(0, contact.length() - 2))) {
                    mutual.add(contact.substring(0, contact.length() - 2));
                }
            }
        }
        return mutual;
    }

    /**
     * 判断给定id是否是该用户的FOFID
     */
    public boolean isMyFOF(String aid) {
        // Recomputes the list on every call, reparsing both JSON strings and overwriting myfofids;
        // a null aid never matches.
        List<String> myFOFids = getMyFOFIds();
        if (myFOFids != null) {
            for (String fofid : myFOFids) {
                if (fofid.equals(aid))
                    return true;
            }
        }
        return false;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<String> getContacts() {
        return this.contacts;
    }

    public void setContacts(List<String> contacts) {
        this.contacts = contacts;
    }

    public List<String> getMyfofids() {
        return this.myfofids;
    }

    public void setMyfofids(List<String> myfofids) {
        this.myfofids = myfofids;
    }

    public String getFriendContacts() {
        return this.friendContacts;
    }

    public void setFriendContacts(String friendContacts) {
        this.friendContacts = friendContacts;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFjson() {
        return this.fjson;
    }

    public void setFjson(String fjson) {
        this.fjson = fjson;
    }
}
