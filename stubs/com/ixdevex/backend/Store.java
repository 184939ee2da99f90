// Stands in for the app's backend (its HTTP API can't be had): the state the stand-in server keeps,
// in memory, for as long as it runs.
package com.ixdevex.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {

    static final class User {
        String uid;
        String phone;
        /** The device a visitor signed up from. */
        String device;
        String password;
        String token;
        String username;
        String gender;
        String avatar = "";
        long birthday;
        String pushToken;
        double lat;
        double lon;
        Object location;
        /** When the user last logged in (a session opened), in seconds. */
        long loginTime;
        /** The uid of the user whose invite in person made this account, until it has set up its profile. */
        String madeBy;

        /** The user as the login and sign-up answers carry it. */
        JSONObject toLogin() {
            JSONObject o = new JSONObject();
            o.put("uid", uid);
            o.put("status", 0);
            o.put("userToken", token);
            o.put("username", username);
            o.put("avatar", avatar);
            o.put("password", password);
            o.put("birthday", String.valueOf(birthday));
            o.put("gender", gender);
            o.put("mobilePhone", phone);
            o.put("forbidDuration", 0);
            o.put("forbidEndTime", 0);
            o.put("isInviteUser", madeBy != null ? "1" : "0");
            return o;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    /** token -> uid of the user it was issued to. */
    final Map<String, String> sessions = new HashMap<>();
    /** phone -> the last code sent to it by SMS. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** System config entries, name -> value, as /system/preLoad hands them out. */
    final Map<String, String> config = new LinkedHashMap<>();
    /** Splash ads (title, image, startTime, endTime, type ...). */
    final List<JSONObject> ads = new ArrayList<>();
    /** Statistics events as reported. */
    final List<Map<String, Object>> events = new ArrayList<>();
    /** The app takes uids below 40000 for system accounts (UserConfigs.isNormalUserId): users start above. */
    private int lastUid = 100000;

    User addUser() {
        User u = new User();
        u.uid = String.valueOf(++lastUid);
        users.put(u.uid, u);
        return u;
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User byDevice(String device) {
        for (User u : users.values()) {
            if (device.equals(u.device)) {
                return u;
            }
        }
        return null;
    }

    /** Ends the user's current session and opens a new one. */
    String newSession(User u) {
        if (u.token != null) {
            sessions.remove(u.token);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.loginTime = System.currentTimeMillis() / 1000;
        sessions.put(u.token, u.uid);
        return u.token;
    }

    void endSession(User u) {
        if (u.token != null) {
            sessions.remove(u.token);
            u.token = null;
        }
    }

    User bySession(String token) {
        String uid = token == null ? null : sessions.get(token);
        return uid == null ? null : users.get(uid);
    }
}
