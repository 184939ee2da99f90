// Stands in for the app's backend (its HTTP API can't be had): profiles (view and edit), the black
// list, password change, do-not-disturb and feedback, answered from the Store's users and this part's
// own state below.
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

final class ProfileApi {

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
    /** Per Store: the feedback as sent. */
    private static final Map<Store, List<JSONObject>> feedback = new java.util.WeakHashMap<>();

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
        o.put("updateGender", of(genderChanged, c.store, new HashSet<String>()).contains(u.uid) ? "0" : "1");
        return o;
    }

    /** getPro/{uid}/{source}/{userUtime}: the profile of uid. */
    @Api("/getPro")
    static Object getProfile(Call c) {
        c.user();
        if (c.rest.isEmpty()) {
            throw new Call.Fail(Call.BAD_REQUEST, "missing uid");
        }
        return profile(c, need(c, c.rest.get(0)));
    }

    /** Saves the caller's own profile: the account's name, gender and birthday, and the other fields as sent. */
    @Api("/upPro")
    static Object updateProfile(Call c) {
        Store.User u = c.user();
        if (!u.uid.equals(c.need("uid"))) {
            throw new Call.Fail(Call.TOKEN_INVALID, "token of another user");
        }
        JSONObject fields = new JSONObject();
        fields.putAll(c.params);
        for (String own : new String[]{"uid", "username", "gender", "url", "birthDate", "realBirthDate", "mobileno",
                "updateGender", "userToken", "token"}) {
            fields.remove(own);
        }
        of(profiles, c.store, new HashMap<String, JSONObject>()).put(u.uid, fields);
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
        Store.User u = c.user();
        if (!u.uid.equals(c.need("uid1"))) {
            throw new Call.Fail(Call.TOKEN_INVALID, "token of another user");
        }
        blacksOf(c, u.uid).add(need(c, c.need("uid2")).uid);
        return null;
    }

    /** uid takes bid off the black list. */
    @Api("/delBlacks")
    static Object removeBlack(Call c) {
        Store.User u = c.user();
        if (!u.uid.equals(c.need("uid"))) {
            throw new Call.Fail(Call.TOKEN_INVALID, "token of another user");
        }
        if (!blacksOf(c, u.uid).remove(c.need("bid"))) {
            throw new Call.Fail(NO_USER, "not blocked");
        }
        return null;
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
        return null;
    }

    /** Turns do-not-disturb on from start to end ("HH:mm:ss"). */
    @Api("/profile/setdnd")
    static Object setDnd(Call c) {
        Store.User u = c.user();
        of(dnd, c.store, new HashMap<String, String[]>()).put(u.uid, new String[]{c.need("start"), c.need("end")});
        return null;
    }

    @Api("/profile/canceldnd")
    static Object cancelDnd(Call c) {
        Store.User u = c.user();
        of(dnd, c.store, new HashMap<String, String[]>()).remove(u.uid);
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
