// Stands in for the app's backend (its HTTP API can't be had): accounts, sign-up, login and tokens,
// answered by the stand-in server from its Store.
package com.ixdevex.backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;

final class UserApi {

    static final String REGISTERED = "E000200";
    static final String WRONG_LOGIN = "E000204";
    static final String SMS_NOT_ALLOWED = "E000305";
    static final String SMS_WRONG_CODE = "E000306";
    static final String DEVICE_REGISTERED = "E000221";

    private static final SecureRandom random = new SecureRandom();

    /** Whether a phone ("+0086" and the number) may sign up: registered, else updown "0" (an SMS code is sent). */
    @Api("/user/checkphone")
    static Object checkPhone(Call c) {
        String phone = c.need("mobilePhone");
        if (c.store.byPhone(phone) != null) {
            throw new Call.Fail(REGISTERED, "phone registered");
        }
        JSONObject data = new JSONObject();
        data.put("updown", phone.matches("\\+\\d{4}\\d{5,}") ? "0" : "3");
        return data;
    }

    /** Sends a new code to the phone; the stand-in prints the SMS on standard output. */
    @Api("/sms/safe/sendcode")
    static Object sendCode(Call c) {
        String phone = c.need("mobilePhone");
        if ("register".equals(c.str("type")) && c.store.byPhone(phone) != null) {
            throw new Call.Fail(SMS_NOT_ALLOWED, "phone registered");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        c.store.smsCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": code " + code);
        return null;
    }

    @Api("/sms/safe/verifycode")
    static Object verifyCode(Call c) {
        String phone = c.need("mobilePhone");
        if (!c.need("code").equals(c.store.smsCodes.get(phone))) {
            throw new Call.Fail(SMS_WRONG_CODE, "wrong code");
        }
        c.store.smsCodes.remove(phone);
        return null;
    }

    /**
     * Signs up by phone and password (the app sends it hashed), or, without a phone, as a visitor by
     * device (deviceNo1; the server picks the password, and the device gets its account back later),
     * and logs the user in. With an inviteCode the new user has entered it; sent by a logged-in user (an
     * invite in person), the account is his invitee's, whose first sign-up here with its phone and
     * password sets up its profile.
     */
    @Api("/user/register")
    static Object register(Call c) {
        String phone = c.str("mobilePhone");
        Store.User u;
        if (phone == null || phone.isEmpty()) {
            String device = c.need("deviceNo1");
            u = c.store.byDevice(device);
            if (u == null) {
                u = c.store.addUser();
                u.device = device;
                u.password = String.format("%032x", new BigInteger(128, random));
            }
        } else {
            String password = c.need("password");
            u = c.store.byPhone(phone);
            if (u != null && u.madeBy != null && u.password.equals(password)) {
                // the invited user's profile page: his own name, gender, birthday and whether his age shows
                u.madeBy = null;
                u.username = c.need("username");
                u.gender = "F".equalsIgnoreCase(c.str("gender")) ? "F" : "M";
                u.birthday = c.params.getLongValue("birthday");
                ProfileApi.signedUp(c, u);
                ImAccounts.card(u);
            } else if (u != null) {
                throw new Call.Fail(REGISTERED, "phone registered");
            } else {
                u = c.store.addUser();
                u.phone = phone;
                u.password = password;
                Store.User inviter = c.store.bySession(c.userToken);
                u.madeBy = inviter == null || c.str("inviteCode") == null ? null : inviter.uid;
            }
        }
        if (u.username == null) {
            u.username = c.str("username") != null ? c.str("username") : u.uid;
            u.gender = "F".equalsIgnoreCase(c.str("gender")) ? "F" : "M";
            u.birthday = c.params.getLongValue("birthday");
            ProfileApi.signedUp(c, u);
            ImAccounts.register(u);
            if (c.str("inviteCode") != null && !c.str("inviteCode").isEmpty()) {
                FriendsApi.enterInviteCode(c.store, u, c.str("inviteCode"));
            }
        }
        u.pushToken = c.str("pushToken");
        c.store.newSession(u);
        return u.toLogin();
    }

    /**
     * Whether this device (deviceID: Base64 of the device id and five check characters) has a
     * visitor account: none, N000000 (it may sign up); one, E000221 with the account and a new
     * session (regType 1: the sign-up is complete).
     */
    @Api("/user/checkdevice")
    static Object checkDevice(Call c) {
        String sent = new String(java.util.Base64.getDecoder().decode(c.need("deviceID")), java.nio.charset.StandardCharsets.UTF_8);
        Store.User u = c.store.byDevice(sent.substring(0, Math.max(0, sent.length() - 5)));
        if (u == null) {
            return new JSONObject();
        }
        c.store.newSession(u);
        JSONObject data = u.toLogin();
        data.put("regType", 1);
        throw new Call.Fail(DEVICE_REGISTERED, "device registered", data);
    }

    /** A forgotten password: the SMS code sent to the phone sets its account's new password. */
    @Api("/user/findpwd")
    static Object findPassword(Call c) {
        String phone = c.need("mobilePhone");
        Store.User u = c.store.byPhone(phone);
        if (u == null) {
            throw new Call.Fail(WRONG_LOGIN, "no such account");
        }
        if (!c.need("smsCode").equals(c.store.smsCodes.get(phone))) {
            throw new Call.Fail(SMS_WRONG_CODE, "wrong code");
        }
        c.store.smsCodes.remove(phone);
        u.password = c.need("newPassword");
        ImAccounts.register(u);
        return null;
    }

    /** loginId is "mp_" and the phone, or "pp_" and the uid; the password as the app stores it. */
    @Api("/user/login")
    static Object login(Call c) {
        String loginId = c.need("loginId");
        Store.User u = null;
        if (loginId.startsWith("mp_")) {
            u = c.store.byPhone(loginId.substring(3));
        } else if (loginId.startsWith("pp_")) {
            u = c.store.users.get(loginId.substring(3));
        }
        if (u == null || !u.password.equals(c.str("password"))) {
            throw new Call.Fail(WRONG_LOGIN, "wrong account or password");
        }
        c.store.newSession(u);
        return u.toLogin();
    }

    @Api("/user/logout")
    static Object logout(Call c) {
        Store.User u = c.user("uid");
        c.store.endSession(u);
        return null;
    }

    /** The account the parameter token belongs to; source "2001" tells the app the check passed. */
    @Api("/user/auto/check2")
    static Object checkToken(Call c) {
        Store.User u = byToken(c);
        JSONObject data = new JSONObject();
        data.put("uid", u.uid);
        data.put("password", u.password);
        data.put("source", "2001");
        data.put("gender", u.gender);
        return data;
    }

    /** Sets the password (and gender) of the parameter token's account. */
    @Api("/user/auto/newpassword")
    static Object newPassword(Call c) {
        Store.User u = byToken(c);
        if (!u.uid.equals(c.need("uid"))) {
            throw new Call.Fail(Call.TOKEN_INVALID, "token of another user");
        }
        u.password = c.need("password");
        ImAccounts.register(u);
        if (c.str("gender") != null) {
            u.gender = c.str("gender");
        }
        return null;
    }

    private static Store.User byToken(Call c) {
        Store.User u = c.store.bySession(c.need("token"));
        if (u == null) {
            throw new Call.Fail(Call.TOKEN_INVALID, "token invalid");
        }
        return u;
    }
}
