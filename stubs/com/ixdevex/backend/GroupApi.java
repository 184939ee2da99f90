// Stands in for the app's backend (its HTTP API can't be had): groups, their members, invite codes
// and the group search, answered by the stand-in server from its Store; who joins a group, and a new
// name, is told to its members over the IM host (ImAccounts.notice). The app sends every group request as a POST with a
// JSON body (RequestModel.method is not read), so parameters come from the body.
package com.ixdevex.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

final class GroupApi {

    static final String NO_GROUP = "E000701";
    static final String NOT_ALLOWED = "E000702";
    static final String CLOSED = "E000703";
    static final String ALREADY_MEMBER = "E000709";
    static final String WRONG_ANSWER = "E000711";
    static final String CODE_EXPIRED = "E000712";
    static final String LOCKED = "E000713";

    /** How long an invite code (QR code) stays valid. */
    static final long INVITE_MILLIS = 24L * 3600 * 1000;
    static final int PAGE_SIZE = 20;
    /**
     * Where the IM host stand-in's group broadcast (stubs/xmpp/mod_pp_groups.lua) reads each group's
     * members: the data_path of stubs/xmpp/prosody.cfg.lua (one per network namespace), then "groups".
     */
    static Path imGroups() throws IOException {
        String net = Files.readSymbolicLink(Paths.get("/proc/self/ns/net")).toString().replaceAll("\\D", "");
        return Paths.get("/tmp/pengpeng-xmpp", net, "groups");
    }

    static final class Member {
        String uid;
        String alias = "";
        long joinTime;
    }

    static final class Group {
        String gid;
        String name;
        String announcement;
        String creator;
        String avatar = "";
        long createTime;
        long updateTime;
        int forbidStatus;
        int hasCommand;
        String commandQuestion = "";
        String commandAnswer = "";
        final Map<String, Member> members = new LinkedHashMap<>();

        /** A group stays locked (closeStatus 1) until someone besides its creator has joined. */
        int closeStatus() {
            return members.size() < 2 ? 1 : 0;
        }
    }

    static final class Invite {
        String gid;
        long expireTime;
    }

    static final class State {
        final Map<String, Group> groups = new LinkedHashMap<>();
        final Map<String, Invite> invites = new LinkedHashMap<>();
    }

    /**
     * The last group id handed out: above the fixed user ids the app names (10001, 20001), which it
     * checks a group's row against; and never handed out twice while this process runs, restarts of
     * the server included, as the app keeps a group's messages under its id.
     */
    private static int lastGid = 30000;

    /** Group state per running server (its Store). */
    private static final Map<Store, State> states = new WeakHashMap<>();

    private static State state(Call c) {
        return states.computeIfAbsent(c.store, s -> new State());
    }

    private static Group group(Call c, String gid) {
        Group g = gid == null ? null : state(c).groups.get(gid);
        if (g == null) {
            throw new Call.Fail(NO_GROUP, "no group " + gid);
        }
        return g;
    }

    private static Group memberOf(Call c, Store.User u) {
        Group g = group(c, c.str("gid"));
        if (!g.members.containsKey(u.uid)) {
            throw new Call.Fail(NOT_ALLOWED, "not a member");
        }
        return g;
    }

    private static List<String> list(Call c, String key) {
        Object v = c.params.get(key);
        if (v instanceof String) {
            v = ((String) v).isEmpty() ? null : JSON.parseArray((String) v);
        }
        List<String> out = new ArrayList<>();
        if (v instanceof JSONArray) {
            for (Object o : (JSONArray) v) {
                out.add(String.valueOf(o));
            }
        }
        return out;
    }

    /** Whether the user joined (a known user not yet a member). */
    private static boolean addMember(Store store, Group g, String uid) {
        if (store.users.containsKey(uid) && !g.members.containsKey(uid)) {
            Member m = new Member();
            m.uid = uid;
            m.joinTime = System.currentTimeMillis();
            g.members.put(uid, m);
            g.updateTime = System.currentTimeMillis();
            publish(g);
            return true;
        }
        return false;
    }

    /**
     * Tells each member over the IM host who joined, through whom and how (sourceType: 1 by an
     * invite code, else the source the app sent): the group join notice (message type 23, opType 2)
     * with which the app stores the group and its new members, and unlocks the group.
     */
    private static void announceJoin(Call c, Group g, String operator, List<String> joined, int sourceType) {
        if (joined.isEmpty()) {
            return;
        }
        JSONArray us = new JSONArray();
        for (String uid : joined) {
            JSONObject m = new JSONObject(true);
            m.put("uid", uid);
            m.put("nameInGroup", c.store.users.get(uid).username);
            us.add(m);
        }
        JSONObject notice = new JSONObject(true);
        notice.put("opType", 2);
        notice.put("groupid", g.gid);
        notice.put("groupName", g.name);
        notice.put("groupAvatar", g.avatar);
        notice.put("createUid", g.creator);
        notice.put("operatorUid", operator);
        notice.put("opUid", operator);
        notice.put("opUser", c.store.users.get(operator).username);
        notice.put("sourceType", sourceType);
        notice.put("us", us);
        ImAccounts.notice(new ArrayList<>(g.members.keySet()), g.gid, "23", "group_addUsers", notice.toJSONString());
    }

    /** Hands the group's members to the IM host, which sends the group's messages to them. */
    private static void publish(Group g) {
        try {
            Path dir = Files.createDirectories(imGroups());
            Path next = dir.resolve(g.gid + ".next");
            Files.write(next, g.members.keySet());
            Files.move(next, dir.resolve(g.gid), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            System.out.println("[backend] group " + g.gid + " not handed to the IM host: " + e);
        }
    }

    private static JSONObject describe(Call c, Group g, String viewer) {
        JSONObject o = new JSONObject(true);
        o.put("gid", g.gid);
        o.put("groupName", g.name);
        o.put("createUid", g.creator);
        o.put("createTime", g.createTime);
        o.put("updateTime", g.updateTime);
        o.put("dnd", ProfileApi.groupDnd(c.store, viewer, g.gid));
        o.put("groupAvatar", g.avatar);
        o.put("closeStatus", g.closeStatus());
        o.put("announcement", g.announcement);
        o.put("forbidStatus", g.forbidStatus);
        o.put("hasCommand", g.hasCommand);
        o.put("commandQuestion", g.commandQuestion);
        if (g.creator.equals(viewer)) {
            o.put("commandAnswer", g.commandAnswer);
        }
        o.put("usersNum", g.members.size());
        o.put("checkinDays", "0");
        o.put("checkinLastTime", 0L);
        JSONArray users = new JSONArray();
        for (Member m : g.members.values()) {
            Store.User u = c.store.users.get(m.uid);
            JSONObject mo = new JSONObject(true);
            mo.put("uid", m.uid);
            mo.put("userAlias", m.alias);
            mo.put("username", u.username);
            mo.put("gender", u.gender);
            mo.put("avatar", u.avatar);
            mo.put("createTime", m.joinTime);
            users.add(mo);
        }
        o.put("users", users);
        return o;
    }

    private static JSONObject gid(Group g) {
        JSONObject data = new JSONObject();
        data.put("gid", g.gid);
        return data;
    }

    /** Creates a group of the caller and the members named; the name may be empty. */
    @Api("/group/add/group")
    static Object addGroup(Call c) {
        Store.User u = c.user();
        State s = state(c);
        Group g = new Group();
        g.gid = String.valueOf(++lastGid);
        g.name = c.str("name") == null ? "" : c.str("name");
        g.announcement = c.str("announcement") == null ? "" : c.str("announcement");
        g.creator = u.uid;
        g.createTime = System.currentTimeMillis();
        addMember(c.store, g, u.uid);
        List<String> joined = new ArrayList<>();
        for (String uid : list(c, "members")) {
            if (addMember(c.store, g, uid)) {
                joined.add(uid);
            }
        }
        s.groups.put(g.gid, g);
        announceJoin(c, g, u.uid, joined, 0);
        JSONObject data = gid(g);
        data.put("closeStatus", g.closeStatus());
        return data;
    }

    /** The caller's groups, each with the time it last changed. */
    @Api("/group/status")
    static Object status(Call c) {
        Store.User u = c.user();
        JSONArray groups = new JSONArray();
        for (Group g : state(c).groups.values()) {
            if (g.members.containsKey(u.uid)) {
                JSONObject o = new JSONObject();
                o.put("gid", g.gid);
                o.put("updateTime", g.updateTime);
                groups.add(o);
            }
        }
        JSONObject data = new JSONObject();
        data.put("groups", groups);
        return data;
    }

    /** The named groups of which the caller is a member, with their members. */
    @Api("/group/infos")
    static Object infos(Call c) {
        Store.User u = c.user();
        JSONArray groups = new JSONArray();
        for (String gid : list(c, "gids")) {
            Group g = state(c).groups.get(gid);
            if (g != null && g.members.containsKey(u.uid)) {
                groups.add(describe(c, g, u.uid));
            }
        }
        JSONObject data = new JSONObject();
        data.put("groups", groups);
        return data;
    }

    /** One group by its id or by an invite code, for anyone (the info page before joining). */
    @Api("/group/info")
    static Object info(Call c) {
        Store.User u = c.user();
        String gid = c.str("gid");
        String token = c.str("inviteGroupToken");
        if ((gid == null || gid.isEmpty()) && token != null) {
            Invite invite = state(c).invites.get(token);
            gid = invite == null ? null : invite.gid;
        }
        JSONObject data = new JSONObject();
        data.put("group", describe(c, group(c, gid), u.uid));
        return data;
    }

    /** Renames the group and tells each member over the IM host who gave it which name (the group name notice, type 23, opType 1). */
    @Api("/group/update/gname")
    static Object updateName(Call c) {
        Store.User u = c.user();
        Group g = memberOf(c, u);
        g.name = c.str("name") == null ? "" : c.str("name");
        g.updateTime = System.currentTimeMillis();
        JSONObject notice = new JSONObject(true);
        notice.put("opType", 1);
        notice.put("gid", g.gid);
        notice.put("name", g.name);
        notice.put("opUid", u.uid);
        notice.put("opUser", u.username);
        ImAccounts.notice(new ArrayList<>(g.members.keySet()), g.gid, "23", "groupNameUpdate", notice.toJSONString());
        return gid(g);
    }

    /** The owner sets the announcement, mute, avatar and the join question and answer. */
    @Api("/group/set/info")
    static Object setInfo(Call c) {
        Store.User u = c.user();
        Group g = group(c, c.str("gid"));
        if (!g.creator.equals(u.uid)) {
            throw new Call.Fail(NOT_ALLOWED, "not the owner");
        }
        if (c.params.containsKey("announcement")) {
            g.announcement = c.str("announcement");
        }
        if (c.params.containsKey("forbidStatus")) {
            g.forbidStatus = c.params.getIntValue("forbidStatus");
        }
        if (c.params.containsKey("groupAvatar")) {
            g.avatar = c.str("groupAvatar");
        }
        if (c.params.containsKey("hasCommand")) {
            g.hasCommand = c.params.getIntValue("hasCommand");
        }
        if (c.params.containsKey("commandQuestion")) {
            g.commandQuestion = c.str("commandQuestion");
        }
        if (c.params.containsKey("commandAnswer")) {
            g.commandAnswer = c.str("commandAnswer");
        }
        g.updateTime = System.currentTimeMillis();
        return null;
    }

    @Api("/group/set/groupavatar")
    static Object setAvatar(Call c) {
        Group g = memberOf(c, c.user());
        g.avatar = c.need("groupAvatar");
        g.updateTime = System.currentTimeMillis();
        return null;
    }

    @Api("/group/set/alias")
    static Object setAlias(Call c) {
        Store.User u = c.user();
        Group g = memberOf(c, u);
        g.members.get(u.uid).alias = c.str("alias") == null ? "" : c.str("alias");
        g.updateTime = System.currentTimeMillis();
        return null;
    }

    /**
     * Adds members. With source 5 the caller joins alone by the owner's question, and the answer
     * must match; otherwise a member adds others (the owner approving an application is source 4).
     * A group its owner closed (forbidStatus 1) takes nobody: LOCKED to an answer, else CLOSED.
     */
    @Api("/group/add/users")
    static Object addUsers(Call c) {
        Store.User u = c.user();
        Group g = group(c, c.str("gid"));
        List<String> uids = list(c, "members");
        if (g.forbidStatus == 1) {
            throw new Call.Fail(c.params.getIntValue("source") == 5 ? LOCKED : CLOSED, "the group is closed");
        }
        if (c.params.getIntValue("source") == 5) {
            if (g.members.containsKey(u.uid)) {
                throw new Call.Fail(ALREADY_MEMBER, "already a member");
            }
            if (g.hasCommand != 1 || !g.commandAnswer.equals(c.str("commandAnswer"))) {
                throw new Call.Fail(WRONG_ANSWER, "wrong answer");
            }
            uids.clear();
            uids.add(u.uid);
        } else if (!g.members.containsKey(u.uid)) {
            throw new Call.Fail(NOT_ALLOWED, "not a member");
        } else if (!uids.isEmpty() && g.members.keySet().containsAll(uids)) {
            throw new Call.Fail(ALREADY_MEMBER, "already members");
        }
        List<String> joined = new ArrayList<>();
        for (String uid : uids) {
            if (addMember(c.store, g, uid)) {
                joined.add(uid);
            }
        }
        announceJoin(c, g, u.uid, joined, c.params.getIntValue("source"));
        return gid(g);
    }

    /** The owner removes members; a member may remove only itself (quit). */
    @Api("/group/del/users")
    static Object delUsers(Call c) {
        Store.User u = c.user();
        Group g = memberOf(c, u);
        for (String uid : list(c, "members")) {
            if (!g.creator.equals(u.uid) && !uid.equals(u.uid)) {
                throw new Call.Fail(NOT_ALLOWED, "not the owner");
            }
            g.members.remove(uid);
        }
        g.updateTime = System.currentTimeMillis();
        publish(g);
        return gid(g);
    }

    /** A member gets an invite code for the group (a link or QR code), valid for a day. */
    @Api("/group/invite")
    static Object invite(Call c) {
        Group g = memberOf(c, c.user());
        Invite invite = new Invite();
        invite.gid = g.gid;
        invite.expireTime = System.currentTimeMillis() + INVITE_MILLIS;
        String token = UUID.randomUUID().toString().replace("-", "");
        state(c).invites.put(token, invite);
        JSONObject data = new JSONObject();
        data.put("inviteGroupToken", token);
        data.put("expireTime", invite.expireTime);
        return data;
    }

    /** The caller joins by an invite code, unless the owner closed the group. */
    @Api("/group/add/source/user")
    static Object joinByInvite(Call c) {
        Store.User u = c.user();
        Invite invite = state(c).invites.get(c.need("inviteGroupToken"));
        if (invite == null) {
            throw new Call.Fail(NO_GROUP, "unknown code");
        }
        if (invite.expireTime < System.currentTimeMillis()) {
            throw new Call.Fail(CODE_EXPIRED, "code expired");
        }
        Group g = group(c, invite.gid);
        if (g.members.containsKey(u.uid)) {
            throw new Call.Fail(ALREADY_MEMBER, "already a member");
        }
        if (g.forbidStatus == 1) {
            throw new Call.Fail(CLOSED, "the group is closed");
        }
        addMember(c.store, g, u.uid);
        announceJoin(c, g, u.uid, List.of(u.uid), 1);
        return gid(g);
    }

    /** Groups whose name holds the key, or whose id is the key, a page at a time (from 1). */
    @Api("/search/group")
    static Object search(Call c) {
        c.user();
        String key = c.need("searchKey").trim().toLowerCase();
        int page = Math.max(1, c.params.getIntValue("page"));
        List<Group> found = new ArrayList<>();
        for (Group g : state(c).groups.values()) {
            if (g.gid.equals(key) || (!key.isEmpty() && g.name.toLowerCase().contains(key))) {
                found.add(g);
            }
        }
        JSONArray groups = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            Group g = found.get(i);
            JSONObject o = new JSONObject(true);
            o.put("gid", g.gid);
            o.put("groupName", g.name);
            o.put("groupAvatar", g.avatar);
            o.put("usersNum", g.members.size());
            o.put("announcement", g.announcement);
            o.put("forbidStatus", g.forbidStatus);
            groups.add(o);
        }
        JSONObject data = new JSONObject();
        data.put("groups", groups);
        return data;
    }
}
