// Stands in for the app's backend (its HTTP API can't be had): profiles (view and edit, album photos), the black
// list, reports of users, password change, do-not-disturb, the visitor counts of the profile views it records
// (/vip/config; each view is told to the user viewed over IM),
// feedback and the personal-custom labels, scores, levels and the quiz's top users, answered
// from the Store's users and this class's own state below; a profile's latest feed (FeedApi's feeds) and
// recent games (GameApi's game records); the catalogs of the profile editor (work,
// interests, hometowns, schools) from the data file profile_catalog.json beside this class.
package com.ixdevex.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProfileApi {

    static final String NO_USER = "E000404";
    static final String WRONG_PASSWORD = "E000204";
    static final String GENDER_CHANGED = "E000207";

    /** Per Store: uid -> the profile fields the user saved beyond the account's own. */
    private static final Map<Store, Map<String, JSONObject>> profiles = new java.util.WeakHashMap<>();
    /** Per Store: uid -> the uids the user blocked, in order. */
    private static final Map<Store, Map<String, Set<String>>> blacks = new java.util.WeakHashMap<>();
    /** Per Store: uid -> the do-not-disturb period {start, end}, while it is on. */
    private static final Map<Store, Map<String, String[]>> dnd = new java.util.WeakHashMap<>();
    /** Per Store: the users who changed their gender once (it may be changed only once). */
    private static final Map<Store, Set<String>> genderChanged = new java.util.WeakHashMap<>();
    /** Per Store: "uid/truth" or "uid/dare" -> labelId -> how often others gave uid that label. */
    private static final Map<Store, Map<String, Map<String, Integer>>> labels = new java.util.WeakHashMap<>();
    /** Per Store: "uid/accessMyFriends" or "uid/accessHe" -> the friends uid denied that (see setPermission). */
    private static final Map<Store, Map<String, Set<String>>> denied = new java.util.WeakHashMap<>();
    /**
     * Per Store: "uid/right" or "uid/all" -> quiz category -> how many questions of it uid answered right, or
     * in all; "uid/pers" -> character dimension -> how many of uid's answers in the character test counted for it.
     */
    private static final Map<Store, Map<String, Map<String, Integer>>> quiz = new java.util.WeakHashMap<>();
    /** Per Store: uid -> the users who viewed uid's profile (getPro) -> when they last did, in ms. */
    private static final Map<Store, Map<String, Map<String, Long>>> visits = new java.util.WeakHashMap<>();
    /** Per Store: the feedback as sent. */
    private static final Map<Store, List<JSONObject>> feedback = new java.util.WeakHashMap<>();
    /** Per Store: the reports of users as sent (uid, accusedId, reason, blockAndReport). */
    private static final Map<Store, List<JSONObject>> reports = new java.util.WeakHashMap<>();

    private static <T> T of(Map<Store, T> map, Store s, T fresh) {
        T v = map.get(s);
        if (v == null) {
            map.put(s, v = fresh);
        }
        return v;
    }

    private static Store.User need(Call c, String uid) {
        Store.User u = c.store.users.get(uid);
        if (u == null) {
            throw new Call.Fail(NO_USER, "no user " + uid);
        }
        return u;
    }

    /** The user as the profile screens read it (ProfileModel's fields). */
    private static JSONObject profile(Call c, Store.User u) {
        JSONObject o = new JSONObject();
        o.put("profilePhotosArr", "[]");
        o.put("ext", "{}"); // the profile's extras (its custom backgrounds), empty until upPro sends them
        JSONObject saved = of(profiles, c.store, new HashMap<String, JSONObject>()).get(u.uid);
        if (saved != null) {
            o.putAll(saved);
        }
        o.put("uid", u.uid);
        o.put("username", u.username);
        o.put("gender", u.gender);
        o.put("url", u.avatar);
        o.put("birthDate", u.birthday);
        o.put("realBirthDate", u.birthday * 1000);
        o.put("mobileno", u.phone);
        o.put("phoneCheckStatus", u.phone == null || u.phone.isEmpty() ? 0 : 2); // 2: a phone verified by SMS at sign-up
        o.put("updateGender", of(genderChanged, c.store, new HashSet<String>()).contains(u.uid) ? "0" : "1");
        JSONObject decoration = MallApi.mall(c.store).wallet(u.uid).using.get(MallApi.Kind.PROFILE_DECORATION.consumeType);
        if (decoration != null) { // the decoration in use, as the mall's setting names it
            o.put("profileDecoration", decoration.toJSONString());
        }
        for (JSONObject f : FeedApi.state(c).feeds.values()) { // the latest of the user's own feeds (comments aside)
            if (f.getIntValue("feedType") != 3 && u.uid.equals(f.getString("uid"))) {
                JSONObject feed = new JSONObject(new java.util.LinkedHashMap<String, Object>(f));
                feed.put("currTime", System.currentTimeMillis() / 1000);
                o.put("feedInfo", feed);
            }
        }
        return o;
    }

    /** ?uid=: the games of uid's game records (GameApi), each once, the latest first, as the game list holds them. */
    @Api("/newGame/getLatestGameListForApp")
    static Object latestGames(Call c) {
        String uid = need(c, c.need("uid")).uid;
        JSONArray list = new JSONArray();
        List<JSONObject> records = GameApi.games(c).records;
        for (int i = records.size() - 1; i >= 0; i--) {
            for (JSONObject g : GameApi.games(c).games) {
                if (uid.equals(records.get(i).getString("uid")) && g.getString("code").equals(records.get(i).getString("gameid")) && !list.contains(g)) {
                    list.add(g);
                }
            }
        }
        return list;
    }

    /**
     * getPro/{uid}/{source}/{userUtime}: the profile of uid; a visit by another user, whose profile page names
     * that user as the source (look-ups such as the chat's names pass uid), is recorded and told to uid over IM (type 402).
     */
    @Api("/getPro")
    static Object getProfile(Call c) {
        Store.User me = c.user();
        if (c.rest.isEmpty()) {
            throw new Call.Fail(Call.BAD_REQUEST, "missing uid");
        }
        Store.User u = need(c, c.rest.get(0));
        if (!u.uid.equals(me.uid) && c.rest.size() > 1 && me.uid.equals(c.rest.get(1))) {
            long now = System.currentTimeMillis();
            visitsOf(c, u.uid).put(me.uid, now);
            JSONObject visitor = new JSONObject();
            visitor.put("uid", me.uid);
            visitor.put("visitTime", now / 1000);
            JSONObject notice = new JSONObject();
            notice.put("visitors", new JSONArray(java.util.Collections.singletonList(visitor)));
            ImAccounts.notice(java.util.Collections.singletonList(u.uid), null, "402", "newVisitor", notice.toJSONString());
        }
        JSONObject o = profile(c, u);
        // In km to 0.1, as the nearby list gives it; 0 while either user has sent no position.
        boolean located = (me.lat != 0 || me.lon != 0) && (u.lat != 0 || u.lon != 0);
        o.put("distance", located ? Math.round(FriendsApi.km(me.lat, me.lon, u.lat, u.lon) * 10) / 10.0 : 0);
        return o;
    }

    private static Map<String, Long> visitsOf(Call c, String uid) {
        return of(visits, c.store, new HashMap<String, Map<String, Long>>()).computeIfAbsent(uid, k -> new HashMap<>());
    }

    /** The caller's visitor counts, from the profile views recorded above: those of the last day, and all. */
    @Api("/vip/config")
    static Object vipConfig(Call c) {
        Map<String, Long> mine = visitsOf(c, c.user().uid);
        long dayAgo = System.currentTimeMillis() - 24L * 3600 * 1000;
        int recent = 0;
        for (long time : mine.values()) {
            if (time >= dayAgo) {
                recent++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("recentVistorCount", String.valueOf(recent));
        data.put("vistorTotalCount", String.valueOf(mine.size()));
        return data;
    }

    /** Deletes the photo url from the caller's album (the profilePhotosArr the profile holds). */
    @Api("/delPhoto")
    static Object deletePhoto(Call c) {
        Store.User u = c.user("uid");
        JSONObject saved = of(profiles, c.store, new HashMap<String, JSONObject>()).get(u.uid);
        JSONArray photos = saved == null ? null : com.alibaba.fastjson.JSON.parseArray(saved.getString("profilePhotosArr"));
        if (photos == null || !photos.remove(c.need("url"))) {
            throw new Call.Fail(NO_USER, "no photo " + c.str("url"));
        }
        saved.put("profilePhotosArr", photos.toJSONString());
        return null;
    }

    /**
     * Saves the profile of the caller (the user of the token): the account's name, gender and birthday, and the other
     * fields as sent. A profile sent under another user's uid is that user's as the caller holds it, which the app
     * saves to turn the caller's per-friend permissions on: of it, only the connect setting is the caller's.
     */
    @Api("/upPro")
    static Object updateProfile(Call c) {
        Store.User u = c.user();
        JSONObject fields = new JSONObject();
        fields.putAll(c.params);
        if (!u.uid.equals(c.need("uid"))) {
            JSONObject saved = of(profiles, c.store, new HashMap<String, JSONObject>()).get(u.uid);
            fields = saved == null ? new JSONObject() : saved;
            fields.put("connectSetting", c.need("connectSetting"));
        }
        for (String own : new String[]{"uid", "username", "gender", "url", "birthDate", "realBirthDate", "mobileno",
                "updateGender", "userToken", "token", "vipId", "vipExpireTime"}) { // VIP comes only from a paid plan
            fields.remove(own);
        }
        of(profiles, c.store, new HashMap<String, JSONObject>()).put(u.uid, fields);
        if (!u.uid.equals(c.str("uid"))) {
            return null;
        }
        if (c.str("username") != null && !c.str("username").isEmpty()) {
            u.username = c.str("username");
        }
        String gender = c.str("gender");
        if (("M".equals(gender) || "F".equals(gender)) && !gender.equals(u.gender)) {
            if (!of(genderChanged, c.store, new HashSet<String>()).add(u.uid)) {
                throw new Call.Fail(GENDER_CHANGED, "gender changed before");
            }
            u.gender = gender;
        }
        ImAccounts.card(u);
        String birth = c.str("realBirthDate");
        if (birth != null && !birth.isEmpty()) {
            try {
                // The app sends the Date as Date.toString() writes it.
                u.birthday = new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(birth).getTime() / 1000;
            } catch (java.text.ParseException e) {
                throw new Call.Fail(Call.BAD_REQUEST, "bad realBirthDate " + birth);
            }
        }
        return null;
    }

    private static Set<String> blacksOf(Call c, String uid) {
        Map<String, Set<String>> all = of(blacks, c.store, new HashMap<String, Set<String>>());
        Set<String> set = all.get(uid);
        if (set == null) {
            all.put(uid, set = new LinkedHashSet<>());
        }
        return set;
    }

    /** getBlacks/{uid}: the uids the user blocked. */
    @Api("/getBlacks")
    static Object getBlacks(Call c) {
        Store.User u = c.user();
        return new JSONArray(new ArrayList<Object>(blacksOf(c, u.uid)));
    }

    /** uid1 blocks uid2. */
    @Api("/addBlacks")
    static Object addBlack(Call c) {
        Store.User u = c.user("uid1");
        blacksOf(c, u.uid).add(need(c, c.need("uid2")).uid);
        return null;
    }

    /** uid takes bid off the black list. */
    @Api("/delBlacks")
    static Object removeBlack(Call c) {
        Store.User u = c.user("uid");
        if (!blacksOf(c, u.uid).remove(c.need("bid"))) {
            throw new Call.Fail(NO_USER, "not blocked");
        }
        return null;
    }

    /**
     * uid reports accusedId, for a reason (text or a JSON object of the message); blockAndReport 3 also blocks
     * him, as the app does on its side.
     */
    @Api("/report/addReport")
    static Object addReport(Call c) {
        Store.User u = c.user("uid");
        String accused = need(c, c.need("accusedId")).uid;
        JSONObject r = new JSONObject();
        r.put("uid", u.uid);
        r.put("accusedId", accused);
        r.put("reason", c.params.get("reason"));
        r.put("blockAndReport", c.params.getIntValue("blockAndReport"));
        of(reports, c.store, new ArrayList<JSONObject>()).add(r);
        if (r.getIntValue("blockAndReport") == 3) {
            blacksOf(c, u.uid).add(accused);
        }
        return null;
    }

    /** The reports the running server has received so far. */
    public static List<JSONObject> reportsForTest() {
        synchronized (BackendServer.class) {
            return new ArrayList<>(of(reports, BackendServer.store(), new ArrayList<JSONObject>()));
        }
    }

    /** The base info (name, gender, avatar) of the users fids. */
    @Api("/getContactInfo")
    static Object contactInfo(Call c) {
        c.user();
        JSONArray out = new JSONArray();
        JSONArray fids = c.params.getJSONArray("fids");
        for (int i = 0; fids != null && i < fids.size(); i++) {
            Store.User f = c.store.users.get(fids.getString(i));
            if (f != null) {
                JSONObject o = new JSONObject();
                o.put("uid", f.uid);
                o.put("username", f.username);
                o.put("gender", f.gender);
                o.put("url", f.avatar);
                o.put("birthDate", f.birthday);
                out.add(o);
            }
        }
        return out;
    }

    /** Changes uid's password (both hashed by the app) when the old one matches; the old one is the proof. */
    @Api("/user/auto/changepassword")
    static Object changePassword(Call c) {
        Store.User u = need(c, c.need("uid"));
        if (!c.need("oldPassword").equalsIgnoreCase(u.password)) {
            throw new Call.Fail(WRONG_PASSWORD, "wrong password");
        }
        u.password = c.need("password");
        ImAccounts.register(u);
        return null;
    }

    /** Binds or changes uid's phone; the SMS code sent to the new phone is the proof. A bind also sets the password sent. */
    @Api("/user/auto/changephone")
    static Object changePhone(Call c) {
        Store.User u = need(c, c.need("uid"));
        String phone = c.need("mobilePhone");
        if (!c.need("code").equals(c.store.smsCodes.get(phone))) {
            throw new Call.Fail(UserApi.SMS_WRONG_CODE, "wrong code");
        }
        Store.User owner = c.store.byPhone(phone);
        if (owner != null && owner != u) {
            throw new Call.Fail(UserApi.REGISTERED, "phone registered");
        }
        c.store.smsCodes.remove(phone);
        u.phone = phone;
        if (c.str("password") != null) {
            u.password = c.str("password");
            ImAccounts.register(u);
        }
        return null;
    }

    /** Who sees when the caller is online: 0 everyone, 1 friends, 2 nobody; kept with the profile's fields. */
    @Api("/profile/set/privacy")
    static Object setPrivacy(Call c) {
        Store.User u = c.user();
        int showOnline = Integer.parseInt(c.need("showOnline"));
        if (showOnline < 0 || showOnline > 2) {
            throw new Call.Fail(Call.BAD_REQUEST, "bad showOnline " + showOnline);
        }
        saved(c.store, u.uid).put("showOnline", showOnline);
        return null;
    }

    /** The sign-up's showAge (1 hides the age, 2 shows it), kept with the profile's fields as upPro keeps the editor's. */
    static void signedUp(Call c, Store.User u) {
        saved(c.store, u.uid).put("showAge", c.params.getIntValue("showAge"));
    }

    /** The profile's fields kept for UID, made empty the first time. */
    static JSONObject saved(Store store, String uid) {
        Map<String, JSONObject> all = of(profiles, store, new HashMap<String, JSONObject>());
        JSONObject saved = all.get(uid);
        if (saved == null) {
            all.put(uid, saved = new JSONObject());
        }
        return saved;
    }

    /** The group's do-not-disturb span for the user as the app keeps it ({"start","end"}), or "{}" when off. */
    static String groupDnd(Store store, String uid, String gid) {
        String[] span = of(dnd, store, new HashMap<String, String[]>()).get(uid + "/" + gid);
        JSONObject o = new JSONObject(true);
        if (span != null) {
            o.put("start", span[0]);
            o.put("end", span[1]);
        }
        return o.toJSONString();
    }

    /** Whose do-not-disturb: the user's, or with a gid only that group's for the user. */
    private static String dndKey(Call c, Store.User u) {
        String gid = c.str("gid");
        return gid == null || gid.isEmpty() ? u.uid : u.uid + "/" + gid;
    }

    /** Turns do-not-disturb on from start to end ("HH:mm:ss"); answers the span set. */
    @Api("/profile/setdnd")
    static Object setDnd(Call c) {
        Store.User u = c.user();
        String[] span = {c.need("start"), c.need("end")};
        of(dnd, c.store, new HashMap<String, String[]>()).put(dndKey(c, u), span);
        JSONObject data = new JSONObject();
        data.put("start", span[0]);
        data.put("end", span[1]);
        return data;
    }

    /** Turns do-not-disturb off; answers whether it was on. */
    @Api("/profile/canceldnd")
    static Object cancelDnd(Call c) {
        Store.User u = c.user();
        JSONObject data = new JSONObject();
        data.put("wasOn", of(dnd, c.store, new HashMap<String, String[]>()).remove(dndKey(c, u)) != null);
        return data;
    }

    private static Map<String, Integer> labelsOf(Call c, String uid, String kind) {
        return of(labels, c.store, new HashMap<String, Map<String, Integer>>()).computeIfAbsent(uid + "/" + kind, k -> new java.util.TreeMap<>());
    }

    /** After a truth-or-dare game in chat, uid gives labeledUid the label labelId. */
    private static Object addLabel(Call c, String kind) {
        Store.User u = c.user("uid");
        labelsOf(c, need(c, c.need("labeledUid")).uid, kind).merge(c.need("labelId"), 1, Integer::sum);
        return null;
    }

    @Api("/game/profile/addtruthlabel")
    static Object addTruthLabel(Call c) {
        return addLabel(c, "truth");
    }

    @Api("/game/profile/adddarelabel")
    static Object addDareLabel(Call c) {
        return addLabel(c, "dare");
    }

    /** data.label: labelId -> count, the labels uid was given. */
    private static Object userLabels(Call c, String kind) {
        c.user();
        JSONObject data = new JSONObject();
        data.put("label", new JSONObject(new java.util.LinkedHashMap<String, Object>(labelsOf(c, need(c, c.need("uid")).uid, kind))));
        return data;
    }

    @Api("/game/profile/usertruthlabel")
    static Object userTruthLabels(Call c) {
        return userLabels(c, "truth");
    }

    @Api("/game/profile/userdarelabel")
    static Object userDareLabels(Call c) {
        return userLabels(c, "dare");
    }

    /** data.contacts: list, uid's friends, and label, at the same index the labels each friend was given. */
    private static Object contactLabels(Call c, String kind) {
        c.user();
        JSONArray list = new JSONArray();
        JSONArray label = new JSONArray();
        for (String fuid : FriendsApi.friendsOf(c.store, need(c, c.need("uid")).uid)) {
            list.add(fuid);
            label.add(new JSONObject(new java.util.LinkedHashMap<String, Object>(labelsOf(c, fuid, kind))));
        }
        JSONObject contacts = new JSONObject();
        contacts.put("list", list);
        contacts.put("label", label);
        JSONObject data = new JSONObject();
        data.put("contacts", contacts);
        return data;
    }

    @Api("/game/profile/contactstruthlabel")
    static Object contactTruthLabels(Call c) {
        return contactLabels(c, "truth");
    }

    @Api("/game/profile/contactsdarelabel")
    static Object contactDareLabels(Call c) {
        return contactLabels(c, "dare");
    }

    /**
     * The levels of uid's personal custom: tod from the truth and dare labels uid was given, ra from the
     * quiz questions uid answered, pers from uid's answers in the character test. As in the app's level
     * table (multi_language_game_level_info), each level of 10 takes its standard past the one below, up
     * to the table's top level; quantity is what uid has past its level.
     */
    private static final Map<String, int[]> LEVEL_STANDARDS = Map.of(
            "ra", new int[]{1, 1, 1, 1, 1, 1}, "tod", new int[]{1, 2, 3, 4, 5}, "pers", new int[]{1, 1, 1, 1, 1, 1});

    @Api("/game/level/info")
    static Object levelInfo(Call c) {
        String uid = need(c, c.need("uid")).uid;
        int tod = 0;
        for (String kind : new String[]{"truth", "dare"}) {
            for (int n : labelsOf(c, uid, kind).values()) {
                tod += n;
            }
        }
        JSONObject data = new JSONObject();
        for (String type : new String[]{"ra", "tod", "pers"}) {
            int n = 0;
            for (int answered : "tod".equals(type) ? java.util.Collections.singletonList(tod) : quizOf(c, uid, "ra".equals(type) ? "all" : "pers").values()) {
                n += answered;
            }
            int reached = 0;
            for (int standard : LEVEL_STANDARDS.get(type)) {
                if (n < standard) {
                    break;
                }
                n -= standard;
                reached += 10;
            }
            JSONObject level = new JSONObject();
            level.put("level", reached);
            level.put("quantity", n);
            data.put(type, level);
        }
        return data;
    }

    private static Map<String, Integer> quizOf(Call c, String uid, String which) {
        return of(quiz, c.store, new HashMap<String, Map<String, Integer>>()).computeIfAbsent(uid + "/" + which, k -> new java.util.TreeMap<>());
    }

    /**
     * For tests only: uid answered a question of the quiz game's category, right or not, as the quiz
     * game's server (not rebuilt) would record it.
     */
    public static void addQuizAnswerForTest(String uid, String category, boolean right) {
        synchronized (BackendServer.class) {
            Map<String, Map<String, Integer>> all = of(quiz, BackendServer.store(), new HashMap<String, Map<String, Integer>>());
            all.computeIfAbsent(uid + "/all", k -> new java.util.TreeMap<>()).merge(category, 1, Integer::sum);
            all.computeIfAbsent(uid + "/right", k -> new java.util.TreeMap<>()).merge(category, right ? 1 : 0, Integer::sum);
        }
    }

    /** The quiz categories uid answered: category -> questions answered right, and in all. */
    @Api("/game/profile/userracategory")
    static Object userQuizCategories(Call c) {
        String uid = need(c, c.need("uid")).uid;
        JSONObject data = new JSONObject();
        data.put("right", new JSONObject(new java.util.LinkedHashMap<String, Object>(quizOf(c, uid, "right"))));
        data.put("all", new JSONObject(new java.util.LinkedHashMap<String, Object>(quizOf(c, uid, "all"))));
        return data;
    }

    /**
     * The quiz's top users of a gender ("M" or "F"): for each category that anyone answered, the user of that
     * gender with the most right answers in it (one who answered none of it counts 0; on a tie, the first
     * to sign up), with name and avatar.
     */
    static JSONArray topQuizUsers(Store store, String gender) {
        Map<String, Map<String, Integer>> answers = of(quiz, store, new HashMap<String, Map<String, Integer>>());
        Set<String> categories = new java.util.TreeSet<>();
        for (Map.Entry<String, Map<String, Integer>> e : answers.entrySet()) {
            if (e.getKey().endsWith("/all")) {
                categories.addAll(e.getValue().keySet());
            }
        }
        JSONArray top = new JSONArray();
        for (String category : categories) {
            Store.User best = null;
            int most = -1;
            for (Store.User u : store.users.values()) {
                int right = answers.getOrDefault(u.uid + "/right", java.util.Collections.emptyMap()).getOrDefault(category, 0);
                if (gender.equalsIgnoreCase(u.gender) && right > most) {
                    best = u;
                    most = right;
                }
            }
            if (best != null) {
                JSONObject o = new JSONObject(true);
                o.put("uid", best.uid);
                o.put("name", best.username);
                o.put("img", best.avatar);
                o.put("gender", best.gender);
                o.put("category", Integer.parseInt(category));
                top.add(o);
            }
        }
        return top;
    }

    /** The quiz's top men and top women (topMaleRa, topFemaleRa), which the app keeps among its preload data. */
    @Api("/game/profile/topracategoryuser")
    static Object topQuizCategoryUsers(Call c) {
        JSONObject data = new JSONObject();
        data.put("topMaleRa", topQuizUsers(c.store, "M"));
        data.put("topFemaleRa", topQuizUsers(c.store, "F"));
        return data;
    }

    /** The same for each of uid's friends, at the index of list. */
    @Api("/game/profile/contactsracategory")
    static Object contactQuizCategories(Call c) {
        JSONArray list = new JSONArray();
        JSONArray right = new JSONArray();
        JSONArray all = new JSONArray();
        for (String fuid : FriendsApi.friendsOf(c.store, need(c, c.need("uid")).uid)) {
            list.add(fuid);
            right.add(new JSONObject(new java.util.LinkedHashMap<String, Object>(quizOf(c, fuid, "right"))));
            all.add(new JSONObject(new java.util.LinkedHashMap<String, Object>(quizOf(c, fuid, "all"))));
        }
        JSONObject contacts = new JSONObject();
        contacts.put("list", list);
        contacts.put("right", right);
        contacts.put("all", all);
        JSONObject data = new JSONObject();
        data.put("contacts", contacts);
        return data;
    }

    /**
     * For tests only: uid's answer in the character test counted for the dimension dimensionId, as the
     * test's game server (not rebuilt) would record it.
     */
    public static void addCharacterAnswerForTest(String uid, String dimensionId) {
        synchronized (BackendServer.class) {
            of(quiz, BackendServer.store(), new HashMap<String, Map<String, Integer>>())
                    .computeIfAbsent(uid + "/pers", k -> new java.util.TreeMap<>()).merge(dimensionId, 1, Integer::sum);
        }
    }

    /** uid's character scores: dimension id -> how many of uid's answers counted for it. */
    @Api("/game/profile/userpersscore")
    static Object userCharacterScores(Call c) {
        JSONObject data = new JSONObject();
        data.put("score", new JSONObject(new java.util.LinkedHashMap<String, Object>(quizOf(c, need(c, c.need("uid")).uid, "pers"))));
        return data;
    }

    /** The same for each of uid's friends, at the index of list. */
    @Api("/game/profile/contactspersscore")
    static Object contactCharacterScores(Call c) {
        JSONArray list = new JSONArray();
        JSONArray score = new JSONArray();
        for (String fuid : FriendsApi.friendsOf(c.store, need(c, c.need("uid")).uid)) {
            list.add(fuid);
            score.add(new JSONObject(new java.util.LinkedHashMap<String, Object>(quizOf(c, fuid, "pers"))));
        }
        JSONObject contacts = new JSONObject();
        contacts.put("list", list);
        contacts.put("score", score);
        JSONObject data = new JSONObject();
        data.put("contacts", contacts);
        return data;
    }

    /**
     * After an upload (FeedApi's /upload/image) with module "avatar" the file is the caller's avatar,
     * or that of the uid sent, a user the caller invited in person who has not set up his profile yet;
     * with module "photo" it is added to the caller's album (profilePhotosArr, a JSON array of urls).
     */
    static void uploaded(Call c, JSONObject data) {
        String module = data.getString("module");
        if (!"avatar".equals(module) && !"photo".equals(module)) {
            return;
        }
        Store.User u = c.user();
        Store.User named = c.store.users.get(data.getString("uid"));
        if ("avatar".equals(module) && named != null && u.uid.equals(named.madeBy)) {
            u = named;
        }
        if ("avatar".equals(module)) {
            u.avatar = data.getString("url");
            ImAccounts.card(u);
            return;
        }
        JSONObject saved = saved(c.store, u.uid);
        JSONArray photos = com.alibaba.fastjson.JSON.parseArray(saved.getString("profilePhotosArr") == null ? "[]" : saved.getString("profilePhotosArr"));
        photos.add(data.getString("url"));
        saved.put("profilePhotosArr", photos.toJSONString());
    }

    /** The catalogs of the profile editor, as the data file beside this class holds them (read from the project's root). */
    private static JSONObject catalog() {
        return BackendServer.dataFile("profile_catalog.json");
    }

    /** Whether the catalog changed after the client's lastTime (seconds); an unchanged one is not sent again. */
    private static boolean newer(Call c, JSONObject catalog) {
        String last = c.str("lastTime");
        return last == null || !last.matches("\\d+") || Long.parseLong(last) < catalog.getLongValue("time");
    }

    /** The work (industry) and interest lists, each a JSON array, when changed since lastTime. */
    @Api("/profile/constant")
    static Object profileConstants(Call c) {
        JSONObject catalog = catalog();
        JSONObject list = new JSONObject();
        if (newer(c, catalog)) {
            list.put("industry", catalog.getJSONArray("industry"));
            list.put("interests", catalog.getJSONArray("interests"));
        }
        JSONObject data = new JSONObject();
        data.put("currentTime", catalog.getLongValue("time"));
        data.put("list", list);
        return data;
    }

    /** The places (countries, provinces, cities by parentId) when changed since lastTime; status "0" is a new place. */
    @Api("/profile/constant/hometown")
    static Object hometowns(Call c) {
        JSONObject catalog = catalog();
        JSONArray places = new JSONArray();
        if (newer(c, catalog)) {
            for (Object o : catalog.getJSONArray("hometown")) {
                JSONObject place = (JSONObject) o;
                place.put("status", "0");
                places.add(place);
            }
        }
        JSONObject data = new JSONObject();
        data.put("currentTime", catalog.getLongValue("time"));
        data.put("hometown", places);
        return data;
    }

    static final int SCHOOLS_PER_PAGE = 20;

    /** Page pageNo (from 1) of the schools whose name holds name (any case), each with its first letter. */
    @Api("/profile/constant/school")
    static Object schools(Call c) {
        String name = c.str("name") == null ? "" : c.str("name").toLowerCase(Locale.ROOT);
        int page = c.params.getIntValue("pageNo");
        JSONArray found = new JSONArray();
        for (Object o : catalog().getJSONArray("school")) {
            String school = (String) o;
            if (school.toLowerCase(Locale.ROOT).contains(name)) {
                JSONObject s = new JSONObject();
                s.put("name", school);
                s.put("firstCode", school.substring(0, 1).toUpperCase(Locale.ROOT));
                found.add(s);
            }
        }
        int from = Math.max(page - 1, 0) * SCHOOLS_PER_PAGE;
        JSONObject data = new JSONObject();
        data.put("school", new JSONArray(found.subList(Math.min(from, found.size()), Math.min(from + SCHOOLS_PER_PAGE, found.size()))));
        return data;
    }

    private static Set<String> deniedBy(Call c, String uid, String access) {
        return of(denied, c.store, new HashMap<String, Set<String>>()).computeIfAbsent(uid + "/" + access, k -> new LinkedHashSet<>());
    }

    /**
     * /getContact/{uid}/{me}/0: uid's friends (each id with its two-digit source) and the friends uid
     * denied: accessMyFriendsSet may not see uid's friends, accessHeSet are those uid does not look at.
     */
    @Api("/getContact")
    static Object contacts(Call c) {
        if (c.rest.isEmpty()) {
            throw new Call.Fail(Call.BAD_REQUEST, "missing uid");
        }
        String uid = need(c, c.rest.get(0)).uid;
        JSONArray ids = new JSONArray();
        for (String fuid : FriendsApi.friendsOf(c.store, uid)) {
            ids.add(fuid + FriendsApi.sourceOf(c.store, uid, fuid));
        }
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("contactsId", ids.toJSONString());
        data.put("accessMyFriendsSet", new JSONArray(new ArrayList<Object>(deniedBy(c, uid, "accessMyFriends"))).toJSONString());
        data.put("accessHeSet", new JSONArray(new ArrayList<Object>(deniedBy(c, uid, "accessHe"))).toJSONString());
        data.put("utime", String.valueOf(System.currentTimeMillis() / 1000));
        return data;
    }

    /** uid sets, for the friend contactId, accessMyFriends (may he see my friends) and accessHe (do I look at his): "1" yes, "0" no. */
    @Api("/permission/setPermission")
    static Object setPermission(Call c) {
        Store.User u = c.user("uid");
        String friend = need(c, c.need("contactId")).uid;
        if (!FriendsApi.friendsOf(c.store, u.uid).contains(friend)) {
            throw new Call.Fail(Call.BAD_REQUEST, "not a friend " + friend);
        }
        for (String access : new String[]{"accessMyFriends", "accessHe"}) {
            String value = c.need(access);
            if ("0".equals(value)) {
                deniedBy(c, u.uid, access).add(friend);
            } else if ("1".equals(value)) {
                deniedBy(c, u.uid, access).remove(friend);
            } else {
                throw new Call.Fail(Call.BAD_REQUEST, "bad " + access + " " + value);
            }
        }
        return null;
    }

    /** Keeps the user's feedback (type and content). */
    @Api("/feedback/add")
    static Object addFeedback(Call c) {
        Store.User u = c.user();
        JSONObject f = new JSONObject();
        f.put("uid", u.uid);
        f.put("type", c.params.getIntValue("type"));
        f.put("content", c.need("content"));
        of(feedback, c.store, new ArrayList<JSONObject>()).add(f);
        return null;
    }
}
