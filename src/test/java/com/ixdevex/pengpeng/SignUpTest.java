package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.dao.users.ProfileNewDaoImpl;
import com.ixdevex.pengpeng.model.badge.ImPushCommonEvent;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pengpeng.model.preload.SystemConfigModel;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.v3.UserCenter;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pengpeng.v3.ui.RegActivity;
import com.ixdevex.pengpeng.v3.ui.SplashActivity;
import com.ixdevex.pengpeng.widget.RequestDialog;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.ImMsgUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.db.sqlite.WhereBuilder;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void startBackend() throws Exception {
        out = System.out;
        System.setOut(new PrintStream(new TeeStream(out, printed), true));
        BackendServer.start();
        // The app's statics outlive one test's application: start logged out, as a new process
        // with no screens of an earlier test.
        UserConfigs.setLoginState(false);
        while (PengpengApplication.getActivityCount() > 0) {
            PengpengApplication.removeActivity(PengpengApplication.getTopActivity());
        }
        PengpengApplication.activityManager = null;
        Field userCenter = UserCenter.class.getDeclaredField("instance");
        userCenter.setAccessible(true);
        userCenter.set(null, null);
        PengpengApplication.isForeground = true;
    }

    @After
    public void stopBackend() {
        Screen.closeAll();
        BackendServer.stop();
        System.setOut(out);
    }

    /** The code the backend sent to the phone, as its SMS reads; waits up to ten seconds for it. */
    private String smsCode(Screen screen, String phone) throws InterruptedException {
        Pattern sms = Pattern.compile("SMS to \\S*" + phone + ": code (\\d+)");
        String code = null;
        for (int i = 0; i < 100 && code == null; i++) {
            Matcher m = sms.matcher(printed.toString());
            while (m.find()) {
                code = m.group(1);
            }
            if (code == null) {
                screen.waitFor(0.1);
            }
        }
        return code;
    }

    /** Signs up through the app's own screens, from the sign-up choice to the avatar step. */
    private Screen signUp(String phone, String password) throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        screen.click("earlyRegByPhoneId");
        screen.type("et_reg_mobile_no", phone);
        screen.click("btn_reg_mobile_code");
        screen.waitFor(2);
        screen.type("et_reg_mobile_code", smsCode(screen, phone));
        screen.click("btn_reg_mobile_submit");
        screen.waitFor(2);
        screen.type("verificationcode_field", password);
        screen.click("btn_next");
        // a phone sign-up's photo comes on the next page: this one shows no photo controls
        assertFalse(shows(screen, "cameraImg") || shows(screen, "choicePhoto"));
        // the switch says what it is for
        assertTrue(shows(screen, text(R.string.reg_profile_hide_age)));
        screen.type("user_name", "Ann");
        screen.click("choiceBirthday");
        screen.click("OK");
        screen.waitFor(1);
        screen.click("genderSwitcher"); // "Hide my age" on
        screen.click("tv_girl");
        await(screen, "btn_reg_avatar_confirm");
        return screen;
    }

    /** Waits up to ten seconds for the view NAME to show. */
    private static void await(Screen screen, String name) throws InterruptedException {
        for (int i = 0; i < 100 && !shows(screen, name); i++) {
            screen.waitFor(0.1);
        }
    }

    private static boolean shows(Screen screen, String name) {
        try {
            return screen.find(name).isShown();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The SMS code step, shown in the sign-up screen as a reg fragment is: the code sent to the phone moves on to the password. */
    @Test
    public void theSmsCodeStepMovesOnToThePassword() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        com.ixdevex.pengpeng.base.BaseActivity reg = (com.ixdevex.pengpeng.base.BaseActivity) screen.activity();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("MOBILE_NO", "13800138011");
        args.putInt("COUNTRY_CODE", 86);
        args.putString("MODULE", "register");
        com.ixdevex.pengpeng.v3.ui.fragment.SmsCodeVerifyFragment step = com.ixdevex.pengpeng.v3.ui.fragment.SmsCodeVerifyFragment.newInstance();
        step.setArguments(args);
        com.ixdevex.pengpeng.v3.utils.FragmentUtils.switchFragment(reg, R.id.baseFragmentLayoutId,
                reg.getSupportFragmentManager().findFragmentByTag(com.ixdevex.pengpeng.v3.ui.fragment.RegSelectFragment.class.getName()),
                step, step.getClass().getName(), true);
        screen.settle();
        String code = smsCode(screen, "13800138011");
        // the code is typed once the sending's loading dialog has gone, as a user does
        await(screen, "et_sms_code_input");
        screen.type("et_sms_code_input", code);
        screen.click("bt_submit_code");
        await(screen, "verificationcode_field");
        assertTrue(screen.find("verificationcode_field").isShown());
    }

    /** The preload at the start copies the shipped databases, and the app's config query reads the copy. */
    @Test
    public void preloadCopiesDatabases() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(2);
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences preload = app.getSharedPreferences("preload_db", Context.MODE_PRIVATE);
        assertEquals(Configs.appVersion, preload.getString("preload_db_hoemtown_version", ""));
        assertEquals(Configs.appVersion, preload.getString("preload_db_version", ""));
        assertTrue(app.getDatabasePath("other2.db").exists());
        assertEquals(null, new DbDaoImpl(app, "preload2.db").findByColumn(SystemConfigModel.class, "name", "domainmap"));
    }

    /** First run on a phone in Chinese: the guide's four pages, then the sign-up choice; the guide shows once. */
    @Test
    public void firstRunGuide() throws Exception {
        String language = Configs.language;
        Configs.language = "zh-CN";
        try {
            Screen screen = Screen.launch();
            screen.waitFor(1);
            ViewPager pages = (ViewPager) screen.find("init_vp");
            assertEquals(4, pages.getAdapter().getCount());
            pages.setCurrentItem(3);
            screen.waitFor(3);
            assertEquals(RegActivity.class, screen.activity().getClass());
            Screen again = Screen.launch();
            again.waitFor(1);
            assertEquals(RegActivity.class, again.activity().getClass());
        } finally {
            Configs.language = language;
        }
    }

    /** Phone sign-up: SMS code from the backend, password, profile; the new account is logged in, and my profile marks the age hidden as the sign-up asked. */
    @Test
    public void signUpWithPhoneNumber() throws Exception {
        Screen screen = signUp("13800138000", "secret1");
        assertTrue(screen.find("btn_reg_avatar_confirm").isShown());
        assertTrue(UserConfigs.isLoginState());
        assertEquals("Ann", UserConfigs.getUserName());
        assertFalse(UserConfigs.getUserToken().isEmpty());
        com.ixdevex.pengpeng.common.ui.JumpUtils.jumpToOwnProfile((com.ixdevex.pengpeng.base.BaseActivity) screen.activity());
        screen.settle();
        await(screen, "pro_text_info");
        String hidden = text(R.string.profile_hidden_marker) + "/" + text(R.string.female); // my age, marked: others don't see it
        for (int i = 0; i < 100 && !Screen.text(screen.find("pro_text_info")).contains(hidden); i++) {
            screen.waitFor(0.1);
        }
        assertTrue(Screen.text(screen.find("pro_text_info")), Screen.text(screen.find("pro_text_info")).contains(hidden));
    }

    /** The avatar step: a photo from the album, cropped, is uploaded and the main screen opens. */
    @Test
    public void signUpAvatarUpload() throws Exception {
        Screen screen = signUp("13800138006", "secret1");
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream file = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        assertTrue(shows(screen, text(R.string.reg_avatar_tap_hint)));
        screen.click("img_reg_avatar");
        screen.click(text(R.string.com_choose_from_image));
        screen.pick(photo.getPath());
        screen.waitFor(1);
        screen.click("llPpRight");
        screen.waitFor(1);
        screen.click("btn_reg_avatar_confirm");
        screen.waitFor(3);
        assertEquals(MainActivity.class, screen.activity().getClass());
        assertTrue(UserConfigs.getUserAvatar().matches("https://upload\\.example/files/\\d+\\.png"));
    }

    /** An invite code entered on the profile step goes with the sign-up: the new user is among its owner's invitees. */
    @Test
    public void anInviteCodeEnteredAtSignUpIsKept() throws Exception {
        String inviter = Screen.signUpVisitor().getString("uid");
        Screen screen = Screen.launch();
        screen.waitFor(1);
        screen.click("earlyRegByPhoneId");
        screen.type("et_reg_mobile_no", "13800138012");
        screen.click("btn_reg_mobile_code");
        screen.waitFor(2);
        screen.type("et_reg_mobile_code", smsCode(screen, "13800138012"));
        screen.click("btn_reg_mobile_submit");
        screen.waitFor(2);
        screen.type("verificationcode_field", "secret1");
        screen.click("btn_next");
        screen.click("hint");
        screen.type("et_reg_invite_code", inviter + MD5.encode(inviter).substring(0, 6).toUpperCase(java.util.Locale.ROOT));
        screen.click("btn_reg_invite_submit");
        // The screen takes no second tap within half a second of the first (BaseDC.notAnimition).
        screen.waitFor(1);
        screen.type("user_name", "Ann");
        screen.click("choiceBirthday");
        screen.click("OK");
        screen.waitFor(1);
        screen.click("tv_girl");
        await(screen, "btn_reg_avatar_confirm");
        String invitees = Screen.post("http://api.example/user/inviteelist", "uid=" + inviter, null).getJSONObject("data").getString("users");
        assertTrue(invitees, invitees.contains("\"uid\":\"" + UserConfigs.getUserId() + "\""));
    }

    /** A country picked from the list gives the calling code that the SMS is sent with. */
    @Test
    public void countryCodeChoice() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        screen.click("earlyRegByPhoneId");
        screen.click("text_reg_mobile_no_hint");
        screen.click("Albania");
        screen.type("et_reg_mobile_no", "691234567");
        // The screen takes no second tap within half a second of the first (BaseDC.notAnimition).
        screen.waitFor(1);
        screen.click("btn_reg_mobile_code");
        assertNotNull(smsCode(screen, "\\+355691234567"));
    }

    /** A code other than the one sent is refused and the sign-up stays on the phone step. */
    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        screen.click("earlyRegByPhoneId");
        screen.type("et_reg_mobile_no", "13800138001");
        screen.click("btn_reg_mobile_code");
        screen.waitFor(2);
        String code = smsCode(screen, "13800138001");
        screen.type("et_reg_mobile_code", code.equals("123456") ? "654321" : "123456");
        screen.click("btn_reg_mobile_submit");
        screen.waitFor(2);
        assertTrue(screen.find(text(R.string.verify_error_again)).isShown());
        screen.click("OK");
        assertTrue(screen.find("et_reg_mobile_code").isShown());
        assertFalse(UserConfigs.isLoginState());
    }

    /** A registered phone leads to login; a wrong password is refused, the right one opens the main screen. */
    @Test
    public void logInWithPhoneNumberAndPassword() throws Exception {
        signUp("13800138002", "secret1");
        UserConfigs.setLoginState(false);
        Screen screen = Screen.launch();
        screen.waitFor(1);
        screen.click("earlyRegByPhoneId");
        screen.type("et_reg_mobile_no", "13800138002");
        screen.click("btn_reg_mobile_code");
        screen.waitFor(2);
        assertTrue(screen.find(text(R.string.mobile_number_reg)).isShown());
        screen.click(text(R.string.login_title));
        screen.type("password_input", "secret2");
        screen.click("submit_button");
        screen.waitFor(2);
        assertTrue(screen.find(text(R.string.reg_hint_account_pwd_error)).isShown());
        assertFalse(UserConfigs.isLoginState());
        screen.click("OK");
        screen.type("password_input", "secret1");
        screen.click("submit_button");
        screen.waitFor(2);
        assertEquals(MainActivity.class, screen.activity().getClass());
        assertTrue(UserConfigs.isLoginState());
    }

    /** Signs a phone up on the backend stand-in directly (its password as the app sends it). */
    private static void registerPhone(String phone, String password) throws Exception {
        Screen.signUp("mobilePhone=%2B86" + phone + "&password=" + password);
    }

    /** Opens the login screen the way a registered phone leads there from the sign-up. */
    private static Screen loginScreen(String phone) throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        toLogin(screen, phone);
        return screen;
    }

    /** From the sign-up choice, the login screen that a registered phone leads to. */
    static void toLogin(Screen screen, String phone) throws Exception {
        screen.click("earlyRegByPhoneId");
        screen.type("et_reg_mobile_no", phone);
        screen.click("btn_reg_mobile_code");
        screen.waitFor(text(R.string.login_title), 10);
        screen.click(text(R.string.login_title));
    }

    /** From the sign-up choice, logs the registered phone in with its password "secret1". */
    private static void logInWithSecret(Screen screen, String phone) throws Exception {
        toLogin(screen, phone);
        screen.type("password_input", "secret1");
        screen.click("submit_button");
    }

    /** This device's id, as a phone has one (the visitor account is tied to it). */
    private static void setDeviceId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Opens the visitor page from the login screen's title button. */
    private static Screen visitorPage() throws Exception {
        registerPhone("13800138004", "x");
        Screen screen = loginScreen("13800138004");
        screen.click(text(R.string.change_password));
        screen.waitFor(1);
        return screen;
    }

    /** On the visitor page, a gender signs the device up (by the device's own id). */
    private static Screen visitorSignsUp() throws Exception {
        Screen screen = visitorPage();
        screen.click("visitor_regist_btn");
        screen.waitFor(2);
        screen.click("rb_gender_female");
        screen.waitFor(2);
        return screen;
    }

    /** The visitor page's log-in panel answers: "Log in with account" opens the login screen, whose title stays clear of its Guest button. */
    @Test
    public void theVisitorPagesLogInPanelOpensTheLoginScreen() throws Exception {
        Screen screen = visitorPage();
        screen.click("visitor_login_btn");
        screen.waitFor(1);
        screen.click("earlyRegHasAccountByViewId");
        screen.waitFor(1);
        assertTrue(screen.find("submit_button").isShown());
        int[] title = new int[2];
        int[] guest = new int[2];
        screen.find("centerBtn").getLocationOnScreen(title);
        screen.find(text(R.string.change_password)).getLocationOnScreen(guest);
        assertTrue(title[0] + screen.find("centerBtn").getWidth() <= guest[0]);
    }

    /** "Other ways to log in": its Cancel goes back to the sign-up choice. */
    @Test
    public void otherWaysCancelGoesBackToTheSignUpChoice() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        screen.click("earlyRegByMoreId");
        screen.click(text(R.string.common_cancel));
        assertTrue(screen.find("earlyRegByPhoneId").isShown());
    }

    /** Visitor login: on the visitor page, a gender signs this device up by its id and opens the main screen. */
    @Test
    public void visitorLogin() throws Exception {
        Screen screen = visitorSignsUp();
        assertEquals(MainActivity.class, screen.activity().getClass());
        assertEquals(7, UserConfigs.getLoginType());
        assertTrue(UserConfigs.isLoginState());
        assertEquals("F", UserConfigs.getUserGender());
        String device = Settings.Secure.getString(screen.activity().getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals(UserConfigs.getUserId(), Screen.signUp("deviceNo1=" + device).getString("uid"));
    }

    /** Signed up in a process that started logged out: profiles fetched from then on are kept in the new user's own database. */
    @Test
    public void aNewUsersFetchedProfilesAreKeptInTheirDatabase() throws Exception {
        Screen screen = visitorSignsUp();
        String other = Screen.signUpVisitor().getString("uid");
        new ProfileNewDaoImpl(screen.activity()).fetchProfile(other, "1", profile -> { });
        screen.waitFor(2);
        assertNotNull(new ProfileDao(screen.activity()).getProfileByUid(other));
    }

    /** A device that already has a visitor account logs straight back into it. */
    @Test
    public void visitorDeviceLogsBackIn() throws Exception {
        setDeviceId("77aa00bb11cc22dd");
        String uid = Screen.signUp("deviceNo1=77aa00bb11cc22dd").getString("uid");
        Screen screen = visitorPage();
        screen.click("visitor_regist_btn");
        screen.waitFor(2);
        assertEquals(MainActivity.class, screen.activity().getClass());
        assertEquals(uid, UserConfigs.getUserId());
        assertTrue(UserConfigs.isLoginState());
    }

    /** Log out from the settings: the server ends the session, and the app is back at the sign-up choice. */
    @Test
    public void logOutEndsTheSession() throws Exception {
        Screen.logInAsNewVisitor();
        String token = UserConfigs.getUserToken();
        Screen screen = Screen.launch();
        screen.waitFor(1);
        logOut(screen);
        assertEquals(RegActivity.class, screen.activity().getClass());
        assertFalse(UserConfigs.isLoginState());
        assertEquals("E000210", Screen.post("http://api.app.example/user/auto/check2", "token=" + token, null).getString("code"));
    }

    /** Logs out from the settings, opened from the "more" tab. */
    private static void logOut(Screen screen) throws Exception {
        screen.click("tab_view_3");
        screen.click("Settings");
        screen.click("v3_logout_btn");
        screen.click("btn_dg_right");
        screen.waitFor(2);
    }

    /** Log out, then log in again in the same run: the app logs in to the IM host again, so a friend's message arrives. */
    @Test
    public void aFriendsMessageArrivesAfterLoggingOutAndInAgain() throws Exception {
        JSONObject me = Screen.signUp("mobilePhone=%2B8613800138008&password=" + MD5.encode("secret1"));
        JSONObject friend = Screen.signUpVisitor();
        Screen.post("http://api.example/addContact/", "uid1=" + me.getString("uid") + "&uid2=" + friend.getString("uid"), null);
        Screen screen = loginScreen("13800138008");
        screen.type("password_input", "secret1");
        screen.click("submit_button");
        screen.waitFor(2);
        logOut(screen);
        logInWithSecret(screen, "13800138008");
        ChatTest.waitForIm(screen);
        XMPPConnection phone = Screen.phoneOf(friend);
        screen.sendFrom(phone, ImMsgUtils.toPacket(MainScreenTest.pack(friend, "1", "{\"c\":\"hello again\"}")));
        phone.disconnect();
        screen.find("hello again");
    }

    /** After a log out, another account logged in within the same process gets its own friends in the friends tab. */
    @Test
    public void anotherAccountLoggedInAfterALogOutListsItsOwnFriends() throws Exception {
        Screen.post("http://api.example/addContact/", "uid1=" + Screen.logInAsNewVisitor() + "&uid2=" + Screen.signUpVisitor().getString("uid"), null);
        Screen screen = Screen.launch();
        screen.waitFor(2);
        screen.click("tab_group_rb");
        screen.waitFor(2);
        logOut(screen);
        registerPhone("13800138007", MD5.encode("secret1"));
        String second = Screen.post("https://safe.app.example/user/login", "loginId=mp_%2B8613800138007&password=" + MD5.encode("secret1"), null)
                .getJSONObject("data").getString("uid");
        String hisFriend = Screen.signUpVisitor().getString("uid");
        Screen.post("http://api.example/addContact/", "uid1=" + second + "&uid2=" + hisFriend, null);
        screen = loginScreen("13800138007");
        screen.type("password_input", "secret1");
        screen.click("submit_button");
        screen.waitFor(2);
        screen.click("tab_group_rb");
        screen.waitFor(2);
        Adapter friends = ((AdapterView<?>) screen.find("friends_list")).getAdapter();
        assertEquals(1, friends.getCount());
        assertEquals(hisFriend, ((FriendsListModel) friends.getItem(0)).getUid());
    }

    /** After a log out, another account logged in within the same process gets its own explore filter, not the last one's. */
    @Test
    public void anotherAccountLoggedInAfterALogOutGetsItsOwnExploreFilter() throws Exception {
        Screen.logInAsNewVisitor();
        Screen screen = Screen.launch();
        screen.waitFor(2);
        screen.click("tab_view_4");
        screen.waitFor(1);
        screen.click("centerBtn");
        screen.click(text(R.string.titlebar_actionbar_beauty));
        screen.waitFor(1);
        logOut(screen);
        registerPhone("13800138015", MD5.encode("secret1"));
        logInWithSecret(screen, "13800138015");
        screen.waitFor(2);
        screen.click("tab_view_4");
        screen.waitFor(1);
        assertEquals(String.format(text(R.string.v3_search_hot_category), text(R.string.search_nuser_all)), Screen.text(screen.find("centerBtn")));
    }

    /** After a log out, a friend's text sent to the next account while it was logged out stands in its messages as the friend's chat. */
    @Test
    public void aFriendsTextToTheNextAccountStandsAsHisChat() throws Exception {
        Screen.logInAsNewVisitor();
        Screen screen = Screen.launch();
        screen.waitFor(2);
        logOut(screen);
        JSONObject second = Screen.signUp("mobilePhone=%2B8613800138009&password=" + MD5.encode("secret1"));
        JSONObject friend = Screen.signUpVisitor();
        Screen.post("http://api.example/addContact/", "uid1=" + second.getString("uid") + "&uid2=" + friend.getString("uid"), null);
        XMPPConnection phone = textWhileAway(friend, second, "while you were out");
        logInWithSecret(screen, "13800138009");
        screen.waitFor("while you were out", 10);
        phone.disconnect();
        screen.click("while you were out");
        assertEquals(ChatActivity.class, screen.activity().getClass());
    }

    /** Logged in again after another account, an account seen before gets its messages within seconds, a friend's text among them. */
    @Test
    public void anAccountLoggedInAgainAfterAnotherGetsItsMessagesAtOnce() throws Exception {
        JSONObject me = Screen.signUp("mobilePhone=%2B8613800138010&password=" + MD5.encode("secret1"));
        JSONObject friend = Screen.signUpVisitor();
        Screen.post("http://api.example/addContact/", "uid1=" + me.getString("uid") + "&uid2=" + friend.getString("uid"), null);
        Screen screen = loggedOutAfterAnother(me, "13800138011");
        XMPPConnection phone = textWhileAway(friend, me, "back again");
        logInWithSecret(screen, "13800138010");
        screen.waitFor("back again", 5);
        phone.disconnect();
    }

    /** Logged in again after another account, an account seen before takes its friends for friends at once: a friend's first text after the login stands as his chat. */
    @Test
    public void anAccountLoggedInAgainAfterAnotherTakesItsFriendsForFriends() throws Exception {
        JSONObject me = Screen.signUp("mobilePhone=%2B8613800138013&password=" + MD5.encode("secret1"));
        JSONObject friend = Screen.signUpVisitor();
        Screen.post("http://api.example/addContact/", "uid1=" + me.getString("uid") + "&uid2=" + friend.getString("uid"), null);
        Screen screen = loggedOutAfterAnother(me, "13800138014");
        logInWithSecret(screen, "13800138013");
        ChatTest.waitForIm(screen);
        XMPPConnection phone = Screen.phoneOf(friend);
        screen.sendFrom(phone, ImMsgUtils.toPacket(MainScreenTest.pack(friend, "1", "{\"c\":\"hi there\"}")));
        phone.disconnect();
        screen.click("hi there");
        assertEquals(ChatActivity.class, screen.activity().getClass());
    }

    /** ME logs in and out, then the account of phone OTHER does the same; returns the screen, logged out. */
    private static Screen loggedOutAfterAnother(JSONObject me, String other) throws Exception {
        Screen.logIn(me);
        Screen screen = Screen.launch();
        screen.waitFor(2);
        logOut(screen);
        registerPhone(other, MD5.encode("secret1"));
        logInWithSecret(screen, other);
        screen.waitFor(2);
        logOut(screen);
        return screen;
    }

    /** FRIEND's own phone sends TEXT to USER, who is logged out; returns that phone, still connected. */
    private static XMPPConnection textWhileAway(JSONObject friend, JSONObject user, String text) throws Exception {
        ImMsgPack pack = MainScreenTest.pack(friend, "1", "{\"c\":\"" + text + "\"}");
        pack.setTo(user.getString("uid"));
        Packet packet = ImMsgUtils.toPacket(pack);
        packet.setTo(user.getString("uid") + "@chat.messenger.example");
        XMPPConnection phone = Screen.phoneOf(friend);
        phone.sendPacket(packet);
        return phone;
    }

    /** A user of PHONE (password oldpass1) who forgot it: the reset screen, with the SMS code asked for. */
    private Screen resetAskingForCode(String phone) throws Exception {
        registerPhone(phone, MD5.encode("oldpass1"));
        Screen screen = loginScreen(phone);
        screen.click("forgot_text");
        screen.type("reset_pass_mobile", phone);
        screen.click("reset_pass_btn_sms");
        screen.waitFor(2);
        return screen;
    }

    /** Reset a forgotten password: the SMS code sets the new one, and the login screen takes it. */
    @Test
    public void resetForgottenPassword() throws Exception {
        Screen screen = resetAskingForCode("13800138005");
        screen.type("reset_pass_code", smsCode(screen, "13800138005"));
        screen.type("reset_pass_pwd", "newpass1");
        screen.click("reset_pass_btn");
        screen.waitFor(2);
        screen.click("btn_dg_left");
        screen.type("password_input", "newpass1");
        screen.click("submit_button");
        screen.waitFor(2);
        assertEquals(MainActivity.class, screen.activity().getClass());
        assertTrue(UserConfigs.isLoginState());
    }

    /**
     * The reset screen says what happens: the code button counts down, a wrong code is told as
     * one, and the done dialog's button leads back to the login, with no loading left over it.
     */
    @Test
    public void resetPasswordStepsReadAsTheyHappen() throws Exception {
        Screen screen = resetAskingForCode("13800138006");
        String button = Screen.text(screen.find("reset_pass_btn_sms"));
        assertTrue(button, button.matches(text(R.string.get_code_in).replace("%1$s", "\\d+")));
        String code = smsCode(screen, "13800138006");
        screen.type("reset_pass_code", code.equals("123456") ? "654321" : "123456");
        screen.type("reset_pass_pwd", "newpass1");
        screen.click("reset_pass_btn");
        screen.waitFor(2);
        screen.find(text(R.string.code_check_failed));
        screen.click("OK");
        screen.type("reset_pass_code", code);
        screen.click("reset_pass_btn");
        screen.waitFor(2);
        screen.find(text(R.string.reset_pass_done));
        screen.click(text(R.string.reset_pass_go_login));
        assertTrue(screen.find("password_input").isShown());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RequestDialog && d.isShowing()));
    }

    /** The reset screen left and opened again: the first one's countdown timer ends with it. */
    @Test
    public void aResetScreenOpenedAgainEndsTheFirstOnesTimer() throws Exception {
        registerPhone("13800138016", MD5.encode("oldpass1"));
        Screen screen = loginScreen("13800138016");
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        screen.click("forgot_text");
        java.util.List<Thread> timers = new java.util.ArrayList<>(Thread.getAllStackTraces().keySet());
        timers.removeIf(t -> before.contains(t) || !t.getName().startsWith("Timer-"));
        assertEquals(1, timers.size());
        screen.back();
        screen.waitFor(1);
        screen.click("forgot_text");
        timers.get(0).join(5000);
        assertFalse(timers.get(0).isAlive());
    }

    /** Back from the background, a login older than eight hours is renewed with the stored password. */
    @Test
    public void autoLoginOnReturnFromBackground() throws Exception {
        Screen.logInAsNewVisitor();
        Screen screen = Screen.launch();
        screen.waitFor(1);
        assertEquals(MainActivity.class, screen.activity().getClass());
        UserConfigs.saveToken(System.currentTimeMillis() - 9 * 3600 * 1000L);
        String token = UserConfigs.getUserToken();
        screen.leaveAndReturn(0);
        screen.waitFor(2);
        assertTrue(UserConfigs.isLoginState());
        assertFalse(token.equals(UserConfigs.getUserToken()));
        assertEquals("N000000", Screen.post("http://api.app.example/user/auto/check2", "token=" + UserConfigs.getUserToken(), null).getString("code"));
    }

    /** Back after more than three hours with a stored splash ad that runs now: the splash shows it, then the screen returns. */
    @Test
    public void splashShowsCachedAd() throws Exception {
        Screen.logInAsNewVisitor();
        Screen screen = Screen.launch();
        screen.waitFor(2);
        // The ad stored the way the app caches the backend's answer: one row of its type.
        long now = System.currentTimeMillis() / 1000;
        ImPushCommonEvent cached = UserConfigs.getUserDao().findFirstWhere(ImPushCommonEvent.class,
                WhereBuilder.b("type", "=", CommonConstant.modeThree + ""));
        if (cached == null) {
            cached = new ImPushCommonEvent();
        }
        cached.type = CommonConstant.modeThree;
        cached.data = "[{\"image\":\"\",\"startTime\":" + (now - 60) + ",\"endTime\":" + (now + 3600) + ",\"showTime\":2}]";
        cached.createTime = System.currentTimeMillis();
        UserConfigs.getUserDao().saveOrUpdate(cached);
        screen.leaveAndReturn(4 * 3600);
        assertEquals(SplashActivity.class, screen.activity().getClass());
        screen.waitFor(3);
        assertEquals(MainActivity.class, screen.activity().getClass());
    }

    /** Third-party login: the sign-in stand-in answers not signed in, and the app says so. */
    @Test
    public void thirdPartyLoginFailureShows() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        screen.click("earlyRegByQQId");
        screen.waitFor(1);
        assertTrue(screen.find(text(2131166253)).isShown());
        assertFalse(UserConfigs.isLoginState());
    }

    /** Facebook, among the other ways: its session stand-in fails to open, and the app says so. */
    @Test
    public void facebookLoginFailureShows() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        screen.click("earlyRegByMoreId");
        screen.click("ll_fb_login");
        screen.waitFor(1);
        assertTrue(screen.find(text(R.string.fb_get_user_error)).isShown());
        assertFalse(UserConfigs.isLoginState());
    }

    private static final class TeeStream extends OutputStream {
        private final OutputStream a;
        private final OutputStream b;

        TeeStream(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }
    }
}
