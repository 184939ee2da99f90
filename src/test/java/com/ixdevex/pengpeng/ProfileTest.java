package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.profile.ProfileEditActivity;
import com.ixdevex.pengpeng.settings.activity.SetBlackListActivity;
import com.ixdevex.pengpeng.settings.activity.SetChangePassActivity;
import com.ixdevex.pengpeng.settings.activity.SetFeedBackActivity;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.v3.ui.ProfileActivity;
import com.ixdevex.pengpeng.v3.ui.RegActivity;
import com.ixdevex.pengpeng.v3.ui.SetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private JSONObject me;

    /** A visitor account on the backend stand-in; its data as the sign-up answer carries it. */
    private static JSONObject register() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://api.app.example/user/register").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("deviceNo1=" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    /** Logged in the way the app's login code stores it. */
    @Before
    public void logIn() throws Exception {
        BackendServer.start();
        me = register();
        UserConfigs.setUserId(me.getString("uid"));
        UserConfigs.setUserToken(me.getString("userToken"));
        UserConfigs.setUserPass(me.getString("password"));
        UserConfigs.setLoginState(true);
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    private static Screen launch() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        return screen;
    }

    /** My own profile shows my name as the backend holds it. */
    @Test
    public void ownProfileShowsMyName() throws Exception {
        Screen screen = ownProfile();
        assertEquals(ProfileActivity.class, screen.activity().getClass());
        assertEquals(me.getString("username"), Screen.text(screen.find("alias")));
        assertTrue(Screen.text(screen.find("pro_text_info")).endsWith("Male"));
    }

    /** Another user's profile shows that user's name and the bar of actions on him. */
    @Test
    public void anotherUsersProfileShowsHisNameAndActions() throws Exception {
        JSONObject other = register();
        Screen screen = launch();
        JumpUtils.jumpToProfileByUserId((BaseActivity) screen.activity(), other.getString("uid"));
        screen.settle();
        screen.waitFor(2);
        assertEquals(ProfileActivity.class, screen.activity().getClass());
        assertEquals(other.getString("username"), Screen.text(screen.find("alias")));
        assertTrue(screen.find("bottomBar").isShown());
    }

    /** Editing my name and gender saves them on the backend; my profile shows them afterwards. */
    @Test
    public void editNameAndGender() throws Exception {
        Screen screen = ownProfile();
        screen.click("basic_info_layout");
        screen.waitFor(1);
        assertEquals(ProfileEditActivity.class, screen.activity().getClass());
        screen.type("et_username", "Lin");
        screen.click("sw_gender");
        screen.waitFor(1); // the screen takes no second click within its click interval
        screen.click("llPpRight");
        screen.waitFor(2);
        assertEquals(ProfileActivity.class, screen.activity().getClass());
        assertEquals("Lin", Screen.text(screen.find("alias")));
        assertTrue(Screen.text(screen.find("pro_text_info")).endsWith("Female"));
    }

    /** A birthday picked in the edit screen sets the age that the profile shows. */
    @Test
    public void editBirthday() throws Exception {
        Screen screen = ownProfile();
        screen.click("basic_info_layout");
        screen.waitFor(1);
        screen.click("tv_birthday");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2000, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.waitFor(1); // the screen takes no second click within its click interval
        screen.click("llPpRight");
        screen.waitFor(2);
        assertEquals(ProfileActivity.class, screen.activity().getClass());
        int age = Calendar.getInstance().get(Calendar.YEAR) - 2000 - (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) < 15 ? 1 : 0);
        assertTrue(Screen.text(screen.find("pro_text_info")).startsWith(age + "/"));
    }

    /** Changing the password: the old one must match on the backend; the new one logs in afterwards. */
    @Test
    public void changePassword() throws Exception {
        String phone = "+0086" + (13800000000L + System.nanoTime() % 100000000L);
        me = post("http://api.app.example/user/register", "mobilePhone=" + phone + "&password=" + md5("oldpass1"), null).getJSONObject("data");
        UserConfigs.setUserId(me.getString("uid"));
        UserConfigs.setUserToken(me.getString("userToken"));
        UserConfigs.setUserPass(me.getString("password"));
        Screen screen = launch();
        JumpUtils.jumpTo((BaseActivity) screen.activity(), SetChangePassActivity.class);
        screen.settle();
        screen.type("et_old_pass", "wrongpass");
        screen.type("et_new_pass", "newpass22");
        screen.type("et_confirm_pass", "newpass22");
        screen.click("btn_submit");
        screen.waitFor(1);
        assertEquals(SetChangePassActivity.class, screen.activity().getClass());
        assertEquals("E000204", post("https://safe.app.example/user/login", "loginId=mp_" + phone + "&password=" + md5("newpass22"), null).getString("code"));

        screen.type("et_old_pass", "oldpass1");
        screen.click("btn_submit");
        screen.waitFor(1);
        assertEquals("N000000", post("https://safe.app.example/user/login", "loginId=mp_" + phone + "&password=" + md5("newpass22"), null).getString("code"));
    }

    /** Log out from the settings: the login state ends and the app is back at the sign-up choice. */
    @Test
    public void logOut() throws Exception {
        Screen screen = launch();
        JumpUtils.jumpTo((BaseActivity) screen.activity(), SetActivity.class);
        screen.settle();
        screen.click("v3_logout_btn");
        screen.click("btn_dg_right");
        screen.waitFor(2);
        assertFalse(UserConfigs.isLoginState());
        assertEquals(RegActivity.class, screen.activity().getClass());
    }

    /** Feedback typed in the settings is accepted by the backend, which clears the form. */
    @Test
    public void sendFeedback() throws Exception {
        Screen screen = launch();
        JumpUtils.jumpTo((BaseActivity) screen.activity(), SetFeedBackActivity.class);
        screen.settle();
        screen.type("content_input", "The chat list is slow");
        screen.click("submit_button_2");
        screen.waitFor(1);
        assertEquals("", Screen.text(screen.find("content_input")));
    }

    /** A user I blocked shows in my black list, as the backend holds it. */
    @Test
    public void blackListShowsBlockedUser() throws Exception {
        JSONObject other = register();
        assertEquals("N000000", post("http://service.example/addBlacks/", "uid1=" + me.getString("uid") + "&uid2=" + other.getString("uid"), me.getString("userToken")).getString("code"));
        Screen screen = launch();
        JumpUtils.jumpTo((BaseActivity) screen.activity(), SetBlackListActivity.class);
        screen.settle();
        screen.waitFor(3);
        assertTrue(screen.find(other.getString("username")).isShown());
    }

    private static JSONObject post(String url, String form, String token) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setDoOutput(true);
        if (token != null) {
            http.setRequestProperty("userToken", token);
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        try {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    private static String md5(String text) {
        return MD5.encode(text);
    }

    private Screen ownProfile() throws Exception {
        Screen screen = launch();
        JumpUtils.jumpToOwnProfile((BaseActivity) screen.activity());
        screen.settle();
        screen.waitFor(2);
        return screen;
    }
}
