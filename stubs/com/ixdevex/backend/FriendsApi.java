// Stands in for the app's backend (its HTTP API can't be had): friend relations (contacts, friends of friends), the user
// search and people you may know, computed from the Store's users and the contacts kept here; find-funny
// and friend dynamics from the game records that GameApi keeps.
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

    /** Per store: "uid1/uid2" -> the alias uid1 gave uid2. */
    private static final Map<Store, Map<String, String>> aliases = new WeakHashMap<>();

    static Set<String> friendsOf(Store store, String uid) {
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
        String source = c.str("source") == null || !c.str("source").matches("\\d{1,2}") ? "0" : c.str("source");
        sources.computeIfAbsent(c.store, s -> new LinkedHashMap<>()).put(me.uid + "/" + other.uid, source);
        sources.get(c.store).put(other.uid + "/" + me.uid, source);
        return null;
    }

    /** Per store: "uid1/uid2" -> how uid2 became uid1's friend (the source addContact was sent). */
    private static final Map<Store, Map<String, String>> sources = new WeakHashMap<>();

    /** The source of uid's friend fuid, as two digits (the app strips two characters off each contact id). */
    static String sourceOf(Store store, String uid, String fuid) {
        String source = sources.computeIfAbsent(store, s -> new LinkedHashMap<>()).getOrDefault(uid + "/" + fuid, "0");
        return source.length() < 2 ? "0" + source : source;
    }

    /**
     * The friends of the given contacts (uid's friends), less uid: each entry, as /getContact lists a user's
     * contacts, is the friend-of-friend's uid and two digits of source, how it became that contact's friend
     * (the source addContact was sent); the app cuts the two digits off. One entry a uid, the first found.
     */
    @Api("/contact/friendcontact")
    static Object friendContacts(Call c) {
        String uid = existing(c, c.need("uid")).uid;
        Map<String, String> found = new LinkedHashMap<>();
        for (String contact : com.alibaba.fastjson.JSON.parseArray(c.need("contacts"), String.class)) {
            for (String ff : friendsOf(c.store, contact)) {
                if (!ff.equals(uid)) {
                    found.putIfAbsent(ff, ff + sourceOf(c.store, contact, ff));
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("friendContacts", new JSONArray(new java.util.ArrayList<Object>(found.values())));
        return data;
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
            o.put("alias", aliases.computeIfAbsent(c.store, s -> new LinkedHashMap<>()).get(uid + "/" + f.uid));
            list.add(o);
        }
        JSONObject data = new JSONObject();
        data.put("contacts", list);
        data.put("utime", String.valueOf(System.currentTimeMillis() / 1000));
        return data;
    }

    /** Per store: invitee uid -> the uid of the user whose invite code it entered. */
    private static final Map<Store, Map<String, String>> invitedBy = new WeakHashMap<>();

    /** A user's invite code: the uid and the first six hex digits of its MD5, upper case. */
    private static String inviteCode(String uid) {
        try {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(uid.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return uid + String.format("%02x%02x%02x", md5[0], md5[1], md5[2]).toUpperCase(java.util.Locale.ROOT);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user enters another's invite code, once per user: the two become friends. A code that no
     * other user has is refused (E000001); a second code is answered E000404, which the app
     * (UserDaoImpl.verifyInvite) tells apart as the code already entered.
     */
    @Api("/invite/verify")
    static Object verifyInvite(Call c) {
        enterInviteCode(c.store, existing(c, c.need("uid")), c.need("code"));
        return null;
    }

    /** Me entering the invite code (at /invite/verify, or at a sign-up that carries it). */
    static void enterInviteCode(Store store, Store.User me, String code) {
        Store.User inviter = null;
        for (Store.User u : store.users.values()) {
            if (u != me && inviteCode(u.uid).equalsIgnoreCase(code.trim())) {
                inviter = u;
            }
        }
        if (inviter == null) {
            throw new Call.Fail(Call.BAD_REQUEST, "no invite code " + code);
        }
        Map<String, String> invites = invitedBy.computeIfAbsent(store, s -> new LinkedHashMap<>());
        if (invites.containsKey(me.uid)) {
            throw new Call.Fail("E000404", "already invited");
        }
        invites.put(me.uid, inviter.uid);
        friendsOf(store, me.uid).add(inviter.uid);
        friendsOf(store, inviter.uid).add(me.uid);
    }

    /** The users who entered uid's invite code, count a page from page 1, and whether 3 earn the medal. */
    @Api("/user/inviteelist")
    static Object invitees(Call c) {
        String uid = existing(c, c.need("uid")).uid;
        int page = Math.max(1, c.params.getIntValue("page"));
        int count = c.params.getIntValue("count") > 0 ? c.params.getIntValue("count") : 20;
        JSONArray all = new JSONArray();
        for (Map.Entry<String, String> e : invitedBy.computeIfAbsent(c.store, s -> new LinkedHashMap<>()).entrySet()) {
            if (e.getValue().equals(uid)) {
                Store.User u = c.store.users.get(e.getKey());
                JSONObject o = new JSONObject();
                o.put("uid", u.uid);
                o.put("username", u.username);
                o.put("avatar", u.avatar);
                all.add(o);
            }
        }
        JSONObject data = new JSONObject();
        data.put("users", new JSONArray(all.subList(Math.min(all.size(), (page - 1) * count), Math.min(all.size(), page * count))));
        data.put("hasInviteMedal", all.size() >= 3 ? "1" : "0");
        return data;
    }

    /**
     * Users near the given position (geolatitude, geolongitude), nearest first, with their distance;
     * users who never sent a position come after them, newest first. gender 1 keeps men, 2 women;
     * 20 a page from pageNum 0, each with its place in the whole list (id).
     */
    @Api("/search/user/live")
    static Object nearby(Call c) {
        Double lat = c.params.getDouble("geolatitude");
        Double lon = c.params.getDouble("geolongitude");
        int gender = c.params.getIntValue("gender");
        java.util.List<Store.User> located = new java.util.ArrayList<>();
        java.util.List<Store.User> others = new java.util.ArrayList<>();
        for (Store.User u : c.store.users.values()) {
            if (gender == 1 && !"M".equalsIgnoreCase(u.gender) || gender == 2 && !"F".equalsIgnoreCase(u.gender)) {
                continue;
            }
            (lat != null && lon != null && (u.lat != 0 || u.lon != 0) ? located : others).add(0, u);
        }
        if (lat != null && lon != null) {
            located.sort(java.util.Comparator.comparingDouble(u -> km(lat, lon, u.lat, u.lon)));
        }
        located.addAll(others);
        int from = Math.max(0, c.params.getIntValue("pageNum")) * 20;
        JSONArray users = new JSONArray();
        for (Store.User u : located.subList(Math.min(from, located.size()), Math.min(from + 20, located.size()))) {
            JSONObject o = new JSONObject();
            o.put("id", ++from);
            o.put("uid", u.uid);
            o.put("username", u.username);
            o.put("avatar", u.avatar);
            o.put("gender", u.gender);
            o.put("birthday", String.valueOf(u.birthday));
            if (u.birthday == 0) {
                o.put("showAge", 1); // no birthday given: the age is hidden
            }
            if (lat != null && lon != null && (u.lat != 0 || u.lon != 0)) {
                o.put("distance", String.format(java.util.Locale.ROOT, "%.1fkm", km(lat, lon, u.lat, u.lon)));
            }
            users.add(o);
        }
        JSONObject data = new JSONObject();
        data.put("users", users);
        return data;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** uid1 names its friend uid2 by an alias; an empty alias clears it. */
    @Api("/contact/changeContactAlias")
    static Object changeAlias(Call c) {
        String uid = existing(c, c.need("uid1")).uid;
        String fuid = existing(c, c.need("uid2")).uid;
        if (!friendsOf(c.store, uid).contains(fuid)) {
            throw new Call.Fail(Call.BAD_REQUEST, "not a friend " + fuid);
        }
        String alias = c.str("alias");
        Map<String, String> mine = aliases.computeIfAbsent(c.store, s -> new LinkedHashMap<>());
        if (alias == null || alias.isEmpty()) {
            mine.remove(uid + "/" + fuid);
        } else {
            mine.put(uid + "/" + fuid, alias);
        }
        return null;
    }

    /**
     * The users matching each filter given: uid, mobilephone (with its country prefix), username part,
     * logged in since startLoginTime (seconds), gender (1 men, 2 women), born between startBirthday
     * and endBirthday (seconds).
     */
    @Api("/search/usercore/detail")
    static Object searchUsers(Call c) {
        String uid = c.str("uid");
        String phone = c.str("mobilephone");
        String name = c.str("username");
        Long since = c.params.getLong("startLoginTime");
        Integer gender = c.params.getInteger("gender");
        Long bornFrom = c.params.getLong("startBirthday");
        Long bornTo = c.params.getLong("endBirthday");
        JSONArray found = new JSONArray();
        for (Store.User u : c.store.users.values()) {
            if ((uid == null || uid.trim().equals(u.uid))
                    && (phone == null || phone.equals(u.phone))
                    && (name == null || u.username != null && u.username.contains(name))
                    && (since == null || u.loginTime >= since)
                    && (gender == null || (gender == 2 ? "F" : "M").equals(u.gender))
                    && (bornFrom == null || u.birthday >= bornFrom)
                    && (bornTo == null || u.birthday <= bornTo)) {
                JSONObject o = new JSONObject();
                o.put("uid", u.uid);
                o.put("username", u.username);
                o.put("avatar", u.avatar);
                o.put("url", u.avatar);
                o.put("gender", u.gender);
                o.put("birthday", String.valueOf(u.birthday));
                if (u.birthday == 0) {
                    o.put("showAge", 1); // no birthday given: the age is hidden
                }
                o.put("mobilephone", u.phone);
                found.add(o);
            }
        }
        JSONObject data = new JSONObject();
        data.put("usercore", found);
        return data;
    }

    /**
     * People you may know: friends of the user's friends who are not yet friends (source 2), with
     * their count of shared friends; 20 a page, each with its place in the list (refid), after the
     * refid asked for. The source asked for (-1 all, 4 friends of friends, 7 phone book, 10 WeChat)
     * picks the people found that way: this stand-in knows no phone books and no WeChat accounts.
     */
    @Api("/suggestion/friend")
    static Object mayKnow(Call c) {
        String uid = existing(c, c.need("uid")).uid;
        String source = c.str("source");
        Set<String> mine = friendsOf(c.store, uid);
        Map<String, Integer> shared = new LinkedHashMap<>();
        for (String f : source == null || "-1".equals(source) || "4".equals(source) ? mine : new LinkedHashSet<String>()) {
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
            o.put("source", "2");
            o.put("oneLevelFriends", false);
            o.put("count", e.getValue());
            list.add(o);
        }
        JSONObject data = new JSONObject();
        data.put("contacts", list);
        return data;
    }

    /** A game record (GameApi) as a dynamic: the game's name, url and image, the record's title, its time. */
    private static JSONObject dynamic(Call c, JSONObject record, boolean millis) {
        JSONObject o = new JSONObject();
        for (JSONObject game : GameApi.games(c).games) {
            if (game.getString("gameId").equals(record.getString("gameid"))) {
                o.put("name", game.getString("name"));
                o.put("url", game.getString("url"));
            }
        }
        o.put("image", "");
        o.put("icon", "");
        o.put("content", record.getJSONObject("gamedata").getString("shareTitle"));
        o.put("createTime", record.getLongValue("createtime") * (millis ? 1000 : 1));
        return o;
    }

    /** Find-funny: the game records of all users but the one asking, newest first, pageSize a page from pageNo 1. */
    @Api("/search/user/gameDynamic")
    static Object gameDynamics(Call c) {
        String me = c.user().uid;
        java.util.List<JSONObject> records = GameApi.games(c).records;
        JSONArray all = new JSONArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            Store.User u = c.store.users.get(records.get(i).getString("uid"));
            if (u != null && !u.uid.equals(me)) {
                JSONObject o = dynamic(c, records.get(i), true);
                o.put("uid", u.uid);
                o.put("userName", u.username);
                o.put("avatar", u.avatar);
                all.add(o);
            }
        }
        int page = Math.max(1, c.params.getIntValue("pageNo"));
        int size = c.params.getIntValue("pageSize") > 0 ? c.params.getIntValue("pageSize") : 10;
        JSONObject data = new JSONObject();
        data.put("gameDynamics", new JSONArray(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))).toJSONString());
        return data;
    }

    /**
     * Friend dynamics: uid's friends who have game records, the one with the newest first, each with
     * its records (gameDynamics, newest first); pageSize a page from pageNo 1.
     */
    @Api("/search/user/fgameDynamics")
    static Object friendDynamics(Call c) {
        String uid = existing(c, c.need("uid")).uid;
        Set<String> friends = friendsOf(c.store, uid);
        java.util.List<JSONObject> records = GameApi.games(c).records;
        Map<String, JSONObject> byFriend = new LinkedHashMap<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Store.User u = c.store.users.get(records.get(i).getString("uid"));
            if (u == null || !friends.contains(u.uid)) {
                continue;
            }
            JSONObject o = byFriend.get(u.uid);
            if (o == null) {
                o = new JSONObject();
                o.put("id", byFriend.size() + 1);
                o.put("uid", u.uid);
                o.put("userName", u.username);
                o.put("avatar", u.avatar);
                o.put("gender", "M".equalsIgnoreCase(u.gender) ? 1 : "F".equalsIgnoreCase(u.gender) ? 2 : 0);
                o.put("birthday", u.birthday);
                o.put("type", records.get(i).getString("gametype"));
                o.put("createTime", records.get(i).getLongValue("createtime") * 1000);
                o.put("gameDynamics", new JSONArray());
                byFriend.put(u.uid, o);
            }
            o.getJSONArray("gameDynamics").add(dynamic(c, records.get(i), false));
        }
        JSONArray all = new JSONArray();
        for (JSONObject o : byFriend.values()) {
            o.put("gameDynamics", o.getJSONArray("gameDynamics").toJSONString());
            all.add(o);
        }
        int page = Math.max(1, c.params.getIntValue("pageNo"));
        int size = c.params.getIntValue("pageSize") > 0 ? c.params.getIntValue("pageSize") : 20;
        JSONObject data = new JSONObject();
        data.put("fGameDynamic", new JSONArray(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))));
        return data;
    }
}
