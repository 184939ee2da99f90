// Stands in for the app's backend (its HTTP API can't be had): friend relations (contacts), the user
// search and people you may know, computed from the Store's users and the contacts kept here.
package com.ixdevex.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class FriendsApi {

    /** Per store: uid -> the uids of that user's friends (both ways once added). */
    private static final Map<Store, Map<String, Set<String>>> contacts = new WeakHashMap<>();

    private static Set<String> friendsOf(Store store, String uid) {
        return contacts.computeIfAbsent(store, s -> new LinkedHashMap<>()).computeIfAbsent(uid, u -> new LinkedHashSet<>());
    }

    private static Store.User existing(Call c, String uid) {
        Store.User u = uid == null ? null : c.store.users.get(uid);
        if (u == null) {
            throw new Call.Fail(Call.BAD_REQUEST, "no user " + uid);
        }
        return u;
    }

    /** uid1 adds uid2 as a contact (source: how they found each other); each is the other's friend. */
    @Api("/addContact")
    static Object addContact(Call c) {
        Store.User me = existing(c, c.need("uid1"));
        Store.User other = existing(c, c.need("uid2"));
        if (me == other) {
            throw new Call.Fail(Call.BAD_REQUEST, "own uid");
        }
        friendsOf(c.store, me.uid).add(other.uid);
        friendsOf(c.store, other.uid).add(me.uid);
        return null;
    }

    /** /getContactList/{token}/{uid}/{time}: the user's contacts and the time of this answer. */
    @Api("/getContactList")
    static Object contactList(Call c) {
        if (c.rest.size() < 2) {
            throw new Call.Fail(Call.BAD_REQUEST, "no uid");
        }
        String uid = existing(c, c.rest.get(1)).uid;
        JSONArray list = new JSONArray();
        for (String fuid : friendsOf(c.store, uid)) {
            Store.User f = c.store.users.get(fuid);
            JSONObject o = new JSONObject();
            o.put("uid", f.uid);
            o.put("fuid", uid);
            o.put("username", f.username);
            o.put("avatar", f.avatar);
            o.put("gender", f.gender);
            o.put("birthday", String.valueOf(f.birthday));
            o.put("status", "0");
            list.add(o);
        }
        JSONObject data = new JSONObject();
        data.put("contacts", list);
        data.put("utime", String.valueOf(System.currentTimeMillis() / 1000));
        return data;
    }

    /** The users matching each filter given: uid, mobilephone (with its country prefix), username part. */
    @Api("/search/usercore/detail")
    static Object searchUsers(Call c) {
        String uid = c.str("uid");
        String phone = c.str("mobilephone");
        String name = c.str("username");
        JSONArray found = new JSONArray();
        for (Store.User u : c.store.users.values()) {
            if ((uid == null || uid.trim().equals(u.uid))
                    && (phone == null || phone.equals(u.phone))
                    && (name == null || u.username != null && u.username.contains(name))) {
                JSONObject o = new JSONObject();
                o.put("uid", u.uid);
                o.put("username", u.username);
                o.put("avatar", u.avatar);
                o.put("url", u.avatar);
                o.put("gender", u.gender);
                o.put("birthday", String.valueOf(u.birthday));
                o.put("mobilephone", u.phone);
                found.add(o);
            }
        }
        JSONObject data = new JSONObject();
        data.put("usercore", found);
        return data;
    }

    /**
     * People you may know: friends of the user's friends who are not yet friends, with their count of
     * shared friends; 20 a page, each with its place in the list (refid), after the refid asked for.
     */
    @Api("/suggestion/friend")
    static Object mayKnow(Call c) {
        String uid = existing(c, c.need("uid")).uid;
        Set<String> mine = friendsOf(c.store, uid);
        Map<String, Integer> shared = new LinkedHashMap<>();
        for (String f : mine) {
            for (String ff : friendsOf(c.store, f)) {
                if (!ff.equals(uid) && !mine.contains(ff)) {
                    shared.merge(ff, 1, Integer::sum);
                }
            }
        }
        long after = c.params.getLongValue("refid");
        long refid = 0;
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> e : shared.entrySet()) {
            if (++refid <= after || list.size() == 20) {
                continue;
            }
            Store.User u = c.store.users.get(e.getKey());
            JSONObject o = new JSONObject();
            o.put("refid", String.valueOf(refid));
            o.put("uid", u.uid);
            o.put("userName", u.username);
            o.put("avatar", u.avatar);
            o.put("gender", u.gender);
            o.put("source", "1");
            o.put("oneLevelFriends", false);
            o.put("count", e.getValue());
            list.add(o);
        }
        JSONObject data = new JSONObject();
        data.put("contacts", list);
        return data;
    }
}
