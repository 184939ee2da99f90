package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.backend.GameApi;
import com.ixdevex.backend.MallApi;
import com.ixdevex.backend.ProfileApi;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.game.shake.GameTypeModel;
import com.ixdevex.pengpeng.game.shake.ShakeSingleGameActivity;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.group.chat.activity.GroupListActivity;
import com.ixdevex.pengpeng.personalcustom.PersonalCusActivity;
import com.ixdevex.pengpeng.personalcustom.charatorans.PersonChaViewConfig;
import com.ixdevex.pengpeng.profile.photo.PhotoCropActivity;
import com.ixdevex.pengpeng.profile.photo.PhotoCropCircleActivity;
import com.ixdevex.pengpeng.profile.photo.PhotoViewActivity;
import com.ixdevex.pengpeng.profile.ProfileBgSelectActivity;
import com.ixdevex.pengpeng.profile.ProfileEditActivity;
import com.ixdevex.pengpeng.profile.ProfileFriendPermissionActivity;
import com.ixdevex.pengpeng.settings.activity.SetAboutActivity;
import com.ixdevex.pengpeng.settings.activity.SetAgreementActivity;
import com.ixdevex.pengpeng.settings.activity.SetBindPhoneActivity;
import com.ixdevex.pengpeng.settings.activity.SetBlackListActivity;
import com.ixdevex.pengpeng.settings.activity.SetChangePassActivity;
import com.ixdevex.pengpeng.settings.activity.SetChangePhoneActivity;
import com.ixdevex.pengpeng.settings.activity.SetFeedBackActivity;
import com.ixdevex.pengpeng.settings.activity.SetLanguageActivity;
import com.ixdevex.pengpeng.settings.activity.SetQuestionActivity;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.v3.UserCenter;
import com.ixdevex.pengpeng.v3.ui.GroupInfoActivity;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pengpeng.v3.ui.PrivacyActivity;
import com.ixdevex.pengpeng.v3.ui.ProfileEditHomeActivity;
import com.ixdevex.pengpeng.v3.ui.ProfileVipActivity;
import com.ixdevex.pengpeng.v3.ui.VisitLimitActivity;
import com.ixdevex.pengpeng.widget.PengSwitcher;
import com.ixdevex.pengpeng.widget.PerCharaView;
import com.ixdevex.pengpeng.v3.ui.ProfileActivity;
import com.ixdevex.pengpeng.v3.ui.RegActivity;
import com.ixdevex.pengpeng.v3.ui.SetAcountSafeActivity;
import com.ixdevex.pengpeng.v3.ui.SetActivity;
import com.ixdevex.pengpeng.v3.ui.SetGroupKeyActivity;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.utils.StringEscapeUtils;
import com.ixdevex.ppim.im.ImMsg;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private JSONObject me;

    /** Logged in the way the app's login code stores it. */
    @Before
    public void logIn() throws Exception {
        BackendServer.start();
        me = Screen.signUpVisitor();
        Screen.logIn(me);
        UserConfigs.setProfile(null); // as in a fresh start: no profile of an earlier test's user cached
    }

    @After
    public void stop() {
        Screen.closeAll();
        BackendServer.stop();
    }

    private static Screen launch() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        return screen;
    }

    /** My own profile shows my name as the backend holds it, and my VIP status. */
    @Test
    public void ownProfileShowsMyName() throws Exception {
        Screen screen = ownProfile();
        assertEquals(ProfileActivity.class, screen.activity().getClass());
        assertEquals(me.getString("username"), Screen.text(screen.find("alias")));
        assertTrue(Screen.text(screen.find("pro_text_info")).endsWith("Male"));
        // VIP status: nothing was paid, so the tag shows the plain VIP mark, not the member's
        assertEquals(R.drawable.profile_text_vip, shadowOf(((ImageView) screen.find("pro_vip_ico")).getDrawable()).getCreatedFromResId());
    }

    /** Another user's profile shows that user's name and the bar of actions on him; its menu reports him. */
    @Test
    public void anotherUsersProfileShowsHisNameAndActions() throws Exception {
        JSONObject other = Screen.signUpVisitor();
        Screen screen = launch();
        JumpUtils.jumpToProfileByUserId((BaseActivity) screen.activity(), other.getString("uid"));
        screen.settle();
        screen.waitFor(other.getString("username"), 10); // his page titled with his name: its menu is built
        assertEquals(ProfileActivity.class, screen.activity().getClass());
        assertEquals(other.getString("username"), Screen.text(screen.find("alias")));
        assertTrue(screen.find("bottomBar").isShown());

        screen.click("llPpRight");
        screen.click(screen.activity().getString(R.string.profile_set_report));
        screen.click(screen.activity().getString(R.string.common_ok));
        String sent = screen.activity().getString(R.string.utils_report_ok);
        for (int i = 0; i < 50 && !sent.equals(screen.toast()); i++) {
            screen.waitFor(0.1);
        }
        assertEquals(sent, screen.toast());
        assertEquals(other.getString("uid"), ProfileApi.reportsForTest().get(0).getString("accusedId"));
    }

    /** Another user's profile shows the sections the backend holds for him: album, latest feed, friends, interests, recent games. */
    @Test
    public void anotherUsersProfileShowsHisSections() throws Exception {
        JSONObject other = Screen.signUpVisitor();
        JSONObject hisFriend = Screen.signUpVisitor();
        String token = other.getString("userToken");
        Screen.post("http://service.example/upPro", "uid=" + other.getString("uid") + "&interests=Music,Travel&profilePhotosArr="
                + URLEncoder.encode("[\"https://upload.example/files/9.png\"]", "UTF-8"), token);
        Screen.post("http://feed.service.example/feed/pub", "uid=" + other.getString("uid") + "&channelID=2&feedType=1&content="
                + URLEncoder.encode("{\"text\":\"Back from the hills\"}", "UTF-8"), token);
        Screen.post("http://api.example/addContact/", "uid1=" + other.getString("uid") + "&uid2=" + hisFriend.getString("uid") + "&source=4", token);
        GameApi.addRecordForTest(other.getString("uid"), "originator", "102", "Quiz me");
        MallApi.setBalanceForTest(other.getString("uid"), 50, 0);
        Screen.post("http://api.shop.example/mall/buy", "consumeType=4&consumeId=31", token); // his profile decoration, put in use
        Screen.post("http://api.shop.example/mall/profiledecoration/set", "decorationId=31", token);
        Screen screen = ownProfile(); // my own contacts, as the app keeps them: his friends are compared with mine
        JumpUtils.jumpToProfileByUserId((BaseActivity) screen.activity(), other.getString("uid"));
        screen.settle();
        screen.waitFor(3);
        ImageView decoration = (ImageView) screen.find("icon_decoration");
        for (int i = 0; i < 50 && decoration.getDrawable() == null; i++) {
            screen.waitFor(0.1);
        }
        assertTrue(decoration.isShown() && decoration.getDrawable() instanceof BitmapDrawable);
        assertEquals("https://upload.example/files/9.png", ((GridView) screen.find("gridAlbum")).getAdapter().getItem(0));
        assertEquals("Back from the hills", Screen.text(screen.find("txtFeedContent")));
        GridView friends = (GridView) screen.find("pro_friends_list_view");
        assertEquals(1, friends.getAdapter().getCount());
        assertEquals(hisFriend.getString("uid"), ((UserBaseInfoModel) friends.getAdapter().getItem(0)).getUid());
        TextView music = (TextView) screen.find("Music");
        assertTrue(MainScreenTest.readable(music, ((BitmapDrawable) music.getBackground()).getBitmap().getPixel(0, 0)));
        screen.find("Travel");
        screen.find("Quick Answer"); // the game of his record, as the game list names it
    }

    /** His latest feed on his profile reads as he wrote it, a backslash kept. */
    @Test
    public void anotherUsersLatestFeedKeepsItsBackslash() throws Exception {
        JSONObject other = Screen.signUpVisitor();
        String shrug = "\u00af\\_(\u30c4)_/\u00af";
        JSONObject content = new JSONObject();
        content.put("text", StringEscapeUtils.escapeJava(shrug)); // as the app sends a feed's text
        Screen.post("http://feed.service.example/feed/pub", "uid=" + other.getString("uid") + "&channelID=2&feedType=1&content="
                + URLEncoder.encode(content.toJSONString(), "UTF-8"), other.getString("userToken"));
        Screen screen = launch();
        JumpUtils.jumpToProfileByUserId((BaseActivity) screen.activity(), other.getString("uid"));
        screen.settle();
        screen.waitFor(shrug, 10);
        assertEquals(shrug, Screen.text(screen.find("txtFeedContent")));
    }

    /** The game card of my profile header (shown outside the US, once the backend answers for it) asks to get to know new people. */
    @Test
    public void myGameCardAsksToGetToKnowNewPeople() throws Exception {
        Screen screen = settings();
        screen.click(screen.activity().getString(R.string.other_language));
        screen.click("\u7b80\u4f53\u4e2d\u6587");
        screen.click("llPpRight");
        screen.waitFor(1);
        JumpUtils.jumpToOwnProfile((BaseActivity) screen.activity());
        screen.settle();
        screen.waitFor(2);
        assertEquals(screen.activity().getString(R.string.t_k_l_w_b), Screen.text(screen.find("tvProGender")));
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

    /** A name cleared in the edit screen is not saved: the screen asks for a name and my name stays. */
    @Test
    public void aClearedNameIsNotSaved() throws Exception {
        Screen screen = ownProfile();
        screen.click("basic_info_layout");
        screen.waitFor(1);
        screen.type("et_username", "");
        screen.click("llPpRight");
        screen.waitFor(2);
        assertEquals(screen.activity().getString(R.string.fill_username), screen.toast());
        assertEquals(ProfileEditActivity.class, screen.activity().getClass());
        assertEquals(me.getString("username"), myProfileOnBackend().getString("username"));
    }

    /** A profile that holds no birth date shows no birthday in the editor; a signature typed there is still saved. */
    @Test
    public void aProfileWithNoBirthDateStillSavesTheSignature() throws Exception {
        Screen screen = ownProfile();
        UserConfigs.getProfile().setRealBirthDate(null);
        screen.click("basic_info_layout");
        screen.waitFor(1);
        assertEquals("", Screen.text(screen.find("tv_birthday")));
        screen.type("et_signature", "Out on the hills");
        screen.click("llPpRight");
        screen.waitFor(2);
        assertEquals("Out on the hills", myProfileOnBackend().getString("signature"));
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

    /** A profile that holds no birth date opens the birthday picker in the editor, to set one. */
    @Test
    public void aProfileWithNoBirthDateOpensTheBirthdayPicker() throws Exception {
        Screen screen = ownProfile();
        UserConfigs.getProfile().setRealBirthDate(null);
        screen.click("basic_info_layout");
        screen.waitFor(1);
        screen.click("tv_birthday");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    /** With no profile of mine kept on the phone, the birthday tapped in the editor before its load of my profile answers opens no picker. */
    @Test
    public void aBirthdayTappedBeforeMyProfileLoadsOpensNoPicker() throws Exception {
        UserConfigs.getUserDao().deleteByColumn(ProfileModel.class, "uid", me.getString("uid")); // an earlier test's user of my uid kept one
        BackendServer.stop(); // no load of my profile answers, the main screen's or the editor's
        Screen screen = launch();
        JumpUtils.jumpToWithString((BaseActivity) screen.activity(), ProfileEditActivity.class, "type", "other");
        screen.settle();
        assertEquals(ProfileEditActivity.class, screen.activity().getClass());
        screen.click("tv_birthday");
        assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    /** An age goes up on the birthday, not the days before it that the leap days since make up: in a profile and in search results. */
    @Test
    public void ageGoesUpOnTheBirthday() {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -40);
        birth.add(Calendar.DAY_OF_YEAR, 3); // forty in three days
        com.ixdevex.pengpeng.model.dao.UserBaseInfoModel profile = new com.ixdevex.pengpeng.model.dao.UserBaseInfoModel();
        profile.setBirthDate(birth.getTimeInMillis() / 1000);
        assertEquals(39, profile.getAge());
        com.ixdevex.pengpeng.model.v3.SearchNUserModel found = new com.ixdevex.pengpeng.model.v3.SearchNUserModel();
        found.birthday = String.valueOf(birth.getTimeInMillis() / 1000);
        assertEquals(39, found.getAge());
    }

    /** Changing the password: blank fields are asked for; the old one must match on the backend; the new one logs in on the login page afterwards, and chats. */
    @Test
    public void changePassword() throws Exception {
        String number = String.valueOf(13800000000L + System.nanoTime() % 100000000L);
        String phone = "%2B86" + number;
        me = Screen.signUp("mobilePhone=" + phone + "&password=" + md5("oldpass1"));
        Screen.logIn(me);
        UserConfigs.setLoginType(1); // as the phone login stores it
        Screen screen = settings();
        screen.click("Account security");
        screen.click("v3_set_acount_safe_passwords");
        assertEquals(SetChangePassActivity.class, screen.activity().getClass());
        screen.click("btn_submit"); // blank: it asks for the passwords
        assertTrue(screen.toast(), screen.toast().contains("password"));
        screen.waitFor(1); // the screen takes no second click within its click interval
        screen.type("et_old_pass", "wrongpass");
        screen.type("et_new_pass", "newpass22");
        screen.type("et_confirm_pass", "newpass22");
        screen.click(screen.activity().getString(R.string.save)); // the button's word
        screen.waitFor(1);
        assertEquals(SetChangePassActivity.class, screen.activity().getClass());
        assertEquals("E000204", Screen.post("https://safe.app.example/user/login", "loginId=mp_" + phone + "&password=" + md5("newpass22"), null).getString("code"));

        screen.type("et_old_pass", "oldpass1");
        screen.click("btn_submit");
        screen.waitFor(1);
        screen.back(); // from account security to the settings: logged out, then in with the new password on the login page
        screen.click("v3_logout_btn");
        screen.click("btn_dg_right");
        screen.waitFor("earlyRegByPhoneId", 10);
        SignUpTest.toLogin(screen, number);
        screen.type("password_input", "newpass22");
        screen.click("submit_button");
        for (int i = 0; i < 100 && !(screen.activity() instanceof MainActivity); i++) {
            screen.waitFor(0.1);
        }
        assertEquals(MainActivity.class, screen.activity().getClass());
        ChatTest.waitForIm(screen); // the IM host takes the new password: a text I write reaches a friend
        assertTrue(ImMsg.isConnected());
        JSONObject friend = Screen.signUpVisitor();
        XMPPConnection phoneOfFriend = Screen.phoneOf(friend);
        PacketCollector inbox = phoneOfFriend.createPacketCollector(new PacketTypeFilter(Message.class));
        ChatUserInfo him = new ChatUserInfo();
        him.setUid(friend.getString("uid"));
        JumpUtils.jumpToChat((BaseActivity) screen.activity(), him);
        screen.settle();
        screen.type("chat_say_input", "new password, same me");
        screen.click("chat_say_send");
        String received = screen.receivedUntil(inbox, "new password, same me");
        phoneOfFriend.disconnect();
        assertTrue(received, received.contains("new password, same me"));
    }

    /** Account security: a visitor (signed up without a phone) is asked to bind a phone before changing the password. */
    @Test
    public void visitorMustBindAPhoneBeforeChangingThePassword() throws Exception {
        UserConfigs.setLoginType(7); // as the visitor login stores it
        Screen screen = settings();
        screen.click("Account security");
        screen.waitFor(1);
        assertEquals(screen.activity().getString(R.string.v3_set_change_un_bind_phone), Screen.text(screen.find("v3_set_acount_status_text")));
        screen.click("v3_set_acount_safe_passwords");
        assertEquals(SetAcountSafeActivity.class, screen.activity().getClass());
        assertEquals(screen.activity().getString(R.string.set_bind_phone_tips), screen.toast());
        screen.click("v3_set_acount_safe_phone");
        assertEquals(SetBindPhoneActivity.class, screen.activity().getClass());
    }

    /**
     * Bind a phone: a malformed number is refused on the screen; a good one gets an SMS code from the backend and the
     * code button counts down; with the code and a password the phone is bound and logs in.
     */
    @Test
    public void bindAPhoneWithItsSmsCode() throws Exception {
        UserConfigs.setLoginType(7); // as the visitor login stores it
        Screen screen = settings();
        screen.click("Account security");
        screen.waitFor(1);
        screen.click("v3_set_acount_safe_phone");
        assertEquals(SetBindPhoneActivity.class, screen.activity().getClass());
        screen.type("bind_phone_number", "123");
        screen.click("init_reg_get_code_tv");
        screen.find(screen.activity().getString(R.string.init_login_mobileno_format_error));
        screen.back();
        screen.waitFor(1); // the screen takes no second click within its click interval
        screen.type("bind_phone_number", "13800138000");
        String[] sms = smsSentBy(screen, "init_reg_get_code_tv");
        View getCode = screen.find("init_reg_get_code_tv");
        assertFalse(getCode.isEnabled());
        assertTrue(Screen.text(getCode).matches("Resend in \\d+ s"));
        screen.type("bind_phone_code", sms[1]);
        screen.type("bind_phone_password", "bindpass1");
        screen.click("init_reg_mainbtn");
        screen.waitFor(2);
        screen.find(screen.activity().getString(R.string.set_phone_change_ok));
        assertEquals("N000000", Screen.post("https://safe.app.example/user/login", "loginId=mp_" + URLEncoder.encode(sms[0], "UTF-8") + "&password=" + md5("bindpass1"), null).getString("code"));
    }

    /** Taps NAME, which has the backend text a code; answers the phone and the code as the SMS reads. */
    private static String[] smsSentBy(Screen screen, String name) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            screen.click(name);
            screen.waitFor(2);
        } finally {
            System.setOut(out);
        }
        Matcher sms = Pattern.compile("SMS to (\\S+): code (\\d+)").matcher(printed.toString());
        assertTrue(sms.find());
        return new String[] {sms.group(1), sms.group(2)};
    }

    /** Change the phone: a user who signed up by phone opens the change screen from account security; the new number's SMS code changes it. */
    @Test
    public void changeThePhoneWithItsSmsCode() throws Exception {
        String phone = "+0086" + (13800000000L + System.nanoTime() % 100000000L);
        me = Screen.signUp("mobilePhone=" + phone + "&password=" + md5("oldpass1"));
        Screen.logIn(me);
        UserConfigs.setLoginType(1); // as the phone login stores it
        Screen screen = settings();
        screen.click("Account security");
        screen.waitFor(1);
        assertEquals(screen.activity().getString(R.string.v3_set_change_bind_phone), Screen.text(screen.find("v3_set_acount_status_text")));
        screen.click("v3_set_acount_safe_phone");
        assertEquals(SetChangePhoneActivity.class, screen.activity().getClass());
        screen.type("set_phone_new", "13900139000");
        String[] sms = smsSentBy(screen, "set_phone_get_code");
        View getCode = screen.find("set_phone_get_code");
        assertFalse(getCode.isEnabled());
        assertTrue(Screen.text(getCode).matches("Resend in \\d+s"));
        screen.type("set_phone_code", sms[1]);
        screen.click("btn_submit");
        screen.waitFor(2);
        assertEquals(screen.activity().getString(R.string.change_tips), screen.toast());
        assertEquals("N000000", Screen.post("https://safe.app.example/user/login", "loginId=mp_" + URLEncoder.encode(sms[0], "UTF-8") + "&password=" + md5("oldpass1"), null).getString("code"));
    }

    /** Log out from the settings: the login state ends and the app is back at the sign-up choice. */
    @Test
    public void logOut() throws Exception {
        Screen screen = settings();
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

    /** A user I blocked shows in my black list (reached from the privacy screen); unblocking him takes him off it on the backend. */
    @Test
    public void blackListShowsBlockedUserAndUnblocks() throws Exception {
        JSONObject other = Screen.signUpVisitor();
        assertEquals("N000000", Screen.post("http://service.example/addBlacks/", "uid1=" + me.getString("uid") + "&uid2=" + other.getString("uid"), me.getString("userToken")).getString("code"));
        Screen screen = more();
        screen.click(screen.activity().getString(R.string.str_more_feedback));
        screen.click("rl_checkR");
        screen.waitFor(3);
        assertEquals(SetBlackListActivity.class, screen.activity().getClass());
        screen.longClick(other.getString("username"));
        screen.click("Unblock"); // the menu's rows answer touches only
        screen.waitFor(2);
        assertTrue(Screen.post("http://service.example/getBlacks/" + me.getString("uid"), "", me.getString("userToken")).getJSONArray("data").isEmpty());
        assertTrue(screen.views().stream().noneMatch(v -> other.getString("username").equals(Screen.text(v))));
    }

    /** Privacy: hiding my online status from everyone is saved on the backend and in my cached profile. */
    @Test
    public void privacyHidesMyOnlineStatus() throws Exception {
        Screen screen = more();
        screen.click(screen.activity().getString(R.string.str_more_feedback));
        assertEquals(PrivacyActivity.class, screen.activity().getClass());
        screen.click("ll_check3");
        screen.click("llPpRight");
        screen.waitFor(2);
        assertEquals(2, UserConfigs.getProfile().showOnline);
        assertEquals(2, myProfileOnBackend().getIntValue("showOnline"));
    }

    /** Notifications: turning the sound off in the settings saves it with my profile on the backend. */
    @Test
    public void messageBadgeTurnsSoundOff() throws Exception {
        Screen screen = settings();
        screen.click(screen.activity().getString(R.string.setting_msgbadge));
        screen.waitFor(1);
        assertTrue(((PengSwitcher) screen.find("set_badge_sound")).isChecked());
        screen.click("set_badge_sound");
        screen.click("llPpRight");
        screen.waitFor(2);
        JSONObject soft = JSON.parseObject(myProfileOnBackend().getString("softSetting"));
        assertFalse(soft.getBooleanValue("sound"));
        assertTrue(soft.getBooleanValue("vibration"));
    }

    /** About: the about screen leads to the user agreement, and the questions screen shows the bundled answers. */
    @Test
    public void aboutAgreementAndQuestions() throws Exception {
        Screen screen = settings();
        screen.click(screen.activity().getString(R.string.other_about));
        screen.click("v3_set_about_self");
        assertEquals(SetAboutActivity.class, screen.activity().getClass());
        screen.click("agreement_tv");
        assertEquals(SetAgreementActivity.class, screen.activity().getClass());
        assertEquals("file:///android_asset/terms_en.html", shadowOf(webView(screen, R.id.webview)).getLastLoadedUrl());
        screen.back();
        screen.back();
        screen.click("v3_set_about_question");
        assertEquals(SetQuestionActivity.class, screen.activity().getClass());
        assertEquals("file:///android_asset/faq-en.html", shadowOf(webView(screen, R.id.web_view)).getLastLoadedUrl());
    }

    /** Language: Simplified Chinese chosen in the settings is stored, the restarted main screen reads in Chinese, and the questions screen then loads the Chinese answers. */
    @Test
    public void languageChoiceIsStoredAndFollowed() throws Exception {
        Screen screen = settings();
        screen.click(screen.activity().getString(R.string.other_language));
        assertEquals(SetLanguageActivity.class, screen.activity().getClass());
        screen.click("\u7b80\u4f53\u4e2d\u6587");
        screen.click("llPpRight");
        screen.waitFor(1);
        assertEquals("zh-CN", UserConfigs.getLanguage());
        assertEquals("\u66f4\u591a", Screen.text(screen.find("tab_icon_4"))); // "More" tab
        JumpUtils.jumpTo((BaseActivity) screen.activity(), SetQuestionActivity.class);
        screen.settle();
        assertEquals("file:///android_asset/faq.html", shadowOf(webView(screen, R.id.web_view)).getLastLoadedUrl());
    }

    /** Group key: the owner sets a join question and answer from the group's info page; a key without an answer is refused. */
    @Test
    public void groupKeyIsSetFromTheGroupInfo() throws Exception {
        String gid = Screen.post("http://group.service.example/group/add/group", "{\"name\":\"Hikers\",\"uid\":\"" + me.getString("uid") + "\",\"announcement\":\"\"}",
                me.getString("userToken")).getJSONObject("data").getString("gid");
        Screen.post("http://group.service.example/group/add/users", "{\"gid\":\"" + gid + "\",\"uid\":\"" + me.getString("uid") + "\",\"members\":[\"" + Screen.signUpVisitor().getString("uid") + "\"]}",
                me.getString("userToken"));
        Screen screen = launch();
        JumpUtils.startActivity(screen.activity(), GroupListActivity.class);
        screen.settle();
        screen.waitFor(2);
        screen.click("group_list_item_portrait");
        screen.waitFor(2);
        assertEquals(GroupInfoActivity.class, screen.activity().getClass());
        screen.click("tv_group_encrypted_type");
        assertEquals(SetGroupKeyActivity.class, screen.activity().getClass());
        if (!((PengSwitcher) screen.find("set_group_key_switch")).isChecked()) {
            screen.click("set_group_key_switch");
        }
        screen.type("set_group_key_question", "Where do we meet?");
        screen.click("llPpRight");
        screen.waitFor(1);
        assertEquals(screen.activity().getString(R.string.set_group_key_empty), screen.toast());
        screen.type("set_group_key_answer", "The old bridge");
        screen.click("llPpRight");
        screen.waitFor(2);
        JSONObject group = Screen.post("http://group.service.example/group/info", "{\"gid\":\"" + gid + "\"}", me.getString("userToken")).getJSONObject("data").getJSONObject("group");
        assertEquals(1, group.getIntValue("hasCommand"));
        assertEquals("Where do we meet?", group.getString("commandQuestion"));
        assertEquals("The old bridge", group.getString("commandAnswer"));
    }

    /** Profile background: a preset picked from my profile is saved as my background on the backend. */
    @Test
    public void pickAProfileBackground() throws Exception {
        Screen screen = ownProfile();
        screen.click("buttonSelectBackground");
        assertEquals(ProfileBgSelectActivity.class, screen.activity().getClass());
        GridView presets = (GridView) screen.find("gridview");
        presets.performItemClick(presets.getChildAt(3), 3, presets.getItemIdAtPosition(3));
        screen.click("llPpRight");
        screen.waitFor(2);
        assertEquals(ProfileActivity.class, screen.activity().getClass());
        assertEquals(3, myProfileOnBackend().getIntValue("backgroundId"));
    }

    /** Profile background: a picture from the gallery, cropped and uploaded, is saved as my shown background on the backend. */
    @Test
    public void pickACustomProfileBackgroundFromTheGallery() throws Exception {
        Screen screen = ownProfile();
        screen.click("buttonSelectBackground");
        screen.click("open_gallery");
        pickPicture(screen);
        screen.png(File.createTempFile("crop", ".png").getPath()); // drawn once, as shown, which places the crop frame
        screen.click("llPpRight");
        screen.waitFor(3);
        assertEquals(ProfileActivity.class, screen.activity().getClass());
        JSONObject ext = JSON.parseObject(myProfileOnBackend().getString("ext"));
        assertEquals("1", ext.getString("showBackground_Url_ID"));
        assertTrue(ext.getJSONArray("backgroundUrlArray").getString(0).startsWith("https://upload.example/files/"));
    }

    /** Profile background: a camera closed without a photo crops nothing, not the picture that the gallery left in the camera's file. */
    @Test
    public void aCameraClosedWithoutAPhotoCropsNothing() throws Exception {
        Screen screen = ownProfile();
        screen.click("buttonSelectBackground");
        screen.click("open_gallery");
        pickPicture(screen);
        screen.back(); // out of the crop screen, uncropped
        assertEquals(ProfileBgSelectActivity.class, screen.activity().getClass());
        screen.click("open_camera");
        screen.back(); // the camera closes without a photo
        assertEquals(ProfileBgSelectActivity.class, screen.activity().getClass());
    }

    /** VIP status: the VIP center opened from the "more" tab tells me that I am not a member (nothing was paid). */
    @Test
    public void vipCenterShowsIAmNotAMember() throws Exception {
        Screen screen = more();
        screen.click("VIP center");
        assertEquals(ProfileVipActivity.class, screen.activity().getClass());
        assertTrue(screen.find(screen.activity().getString(R.string.no_vip_hint)).isShown());
    }

    /**
     * Visit limit: visitors are listed for VIP members only; anyone else who taps the visitors row (the backend's
     * IM notice of a visit makes it) gets the visit-limit screen, which counts those who viewed my profile.
     */
    @Test
    public void visitorsAreLimitedForNonMembers() throws Exception {
        JSONObject other = Screen.signUpVisitor();
        Screen.post("http://service.example/getPro/" + me.getString("uid") + "/" + other.getString("uid") + "/0", "", other.getString("userToken")); // he views my profile
        Screen screen = launch();
        ChatTest.waitForIm(screen);
        screen.waitFor(1);
        screen.click("New visitors: 1");
        screen.waitFor(1);
        assertEquals(VisitLimitActivity.class, screen.activity().getClass());
        screen.find(screen.activity().getString(R.string.visit_limit_total, "1"));
    }

    /**
     * Personal custom, impressions: the truth label another user gave me 16 times after chat games raises my
     * truth-or-dare level to the top of the app's level table; opened as a splash or push jump (the server's
     * alert) opens it, my page fetches my levels and shows the label by its name with its count, and the
     * top level's name.
     */
    @Test
    public void impressionsShowTheLabelsOthersGaveMe() throws Exception {
        JSONObject other = Screen.signUpVisitor();
        for (int i = 0; i < 16; i++) {
            Screen.post("http://me.chatapp.example/game/profile/addtruthlabel", "{\"uid\":\"" + other.getString("uid") + "\",\"labeledUid\":\""
                    + me.getString("uid") + "\",\"labelId\":104,\"gender\":1}", other.getString("userToken"));
        }
        asANewProcess(); // which copies the label and level tables
        Screen screen = personalCustom("4");
        View label = scrolledTo(screen, "Shy");
        assertEquals("16", Screen.text(((View) label.getParent()).findViewById(R.id.label_top_count)));
        screen.find("Truth or dare level: Fearless"); // set after the level's icon, which the app has up to level 50
    }

    /** Personal custom, impressions: the dare tab of my impressions shows the dare label another user gave me, by its name with its count. */
    @Test
    public void impressionsShowTheDareLabelsOthersGaveMe() throws Exception {
        JSONObject other = Screen.signUpVisitor();
        for (int i = 0; i < 3; i++) {
            Screen.post("http://me.chatapp.example/game/profile/adddarelabel", "{\"uid\":\"" + other.getString("uid") + "\",\"labeledUid\":\""
                    + me.getString("uid") + "\",\"labelId\":105,\"gender\":1}", other.getString("userToken"));
        }
        asANewProcess();
        Screen screen = personalCustom("4");
        screen.waitFor(3);
        screen.click("tab_title_second");
        View label = scrolledTo(screen, "Wild");
        assertEquals("3", Screen.text(((View) label.getParent()).findViewById(R.id.label_top_count)));
    }

    /**
     * Personal custom, impressions: the truth labels given to me raise my level to 40, which opens the row of my labels past
     * the first three: the fourth, least given, shows there by its name with its count.
     */
    @Test
    public void impressionsShowAFourthLabelInTheGrid() throws Exception {
        JSONObject other = Screen.signUpVisitor();
        for (int labelId = 101; labelId <= 104; labelId++) {
            for (int i = labelId; i <= 104; i++) { // 101 four times ... 104 once: ten labels
                Screen.post("http://me.chatapp.example/game/profile/addtruthlabel", "{\"uid\":\"" + other.getString("uid") + "\",\"labeledUid\":\""
                        + me.getString("uid") + "\",\"labelId\":" + labelId + ",\"gender\":1}", other.getString("userToken"));
            }
        }
        asANewProcess();
        Screen screen = personalCustom("4");
        scrolledTo(screen, "Honest");
        screen.drag("level_desc20", 0, -300);
        View label = scrolledTo(screen, "Shy");
        assertEquals("1", Screen.text(((View) label.getParent()).findViewById(R.id.label_count)));
    }

    /**
     * Personal custom: a locked level's line gives the answers still needed, and names what they count in on its tab;
     * the line of a level reached (level 10, by a truth label given to me and one answer in the character test) is gone.
     */
    @Test
    public void lockedLevelLinesGiveTheAnswersStillNeeded() throws Exception {
        JSONObject other = Screen.signUpVisitor();
        Screen.post("http://me.chatapp.example/game/profile/addtruthlabel", "{\"uid\":\"" + other.getString("uid") + "\",\"labeledUid\":\""
                + me.getString("uid") + "\",\"labelId\":104,\"gender\":1}", other.getString("userToken"));
        ProfileApi.addCharacterAnswerForTest(me.getString("uid"), "2");
        asANewProcess();
        Screen screen = personalCustom("4");
        scrolledTo(screen, "Truth or dare (kisses): answer 2 more to unlock it in your Impressions");
        assertGone(screen, R.id.level_labels10);
        screen.click("dirty_tab_1");
        scrolledTo(screen, "Acquaintances: answer 1 more in the Personality test");
        assertGone(screen, R.id.level_label0);
    }

    /** Waits up to ten seconds for the view of ID to be hidden (the level's data may come after its neighbour's line). */
    private static void assertGone(Screen screen, int id) throws InterruptedException {
        View view = screen.activity().findViewById(id);
        for (int i = 0; i < 100 && view.isShown(); i++) {
            screen.waitFor(0.1);
        }
        assertFalse(view.isShown());
    }

    /** Personal custom: its back button reads Close; a tab tapped is the one selected, with its indicator, and shows its page. */
    @Test
    public void aPersonalCustomTabTappedShowsItsPage() throws Exception {
        Screen screen = personalCustom("1");
        assertEquals("Close", Screen.text(screen.find("leftBtn")));
        screen.click("dirty_tab_2");
        screen.waitFor(2);
        View tab = screen.find("dirty_tab_2");
        assertTrue(tab.isSelected());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tab_indicator).getVisibility());
        screen.find("know_level_text");
    }

    /** Personal custom, impressions: a locked level of my impressions page starts the truth-or-dare shake game. */
    @Test
    public void aLockedImpressionsLevelStartsTruthOrDare() throws Exception {
        Screen screen = personalCustom("4");
        screen.waitFor(3);
        screen.click("cover_layout10");
        assertEquals(ShakeSingleGameActivity.class, screen.activity().getClass());
        assertEquals(3, ((GameTypeModel) screen.activity().getIntent().getSerializableExtra("game_type")).getGameType());
    }

    /**
     * Personal custom, quick answer: the questions I answered in the quiz game (recorded by its server) give my
     * level and, per category, the score the know tab shows: answered right out of answered, and as a share;
     * the scores still show after another tab was opened and the know tab again.
     */
    @Test
    public void theQuizTabScoresMyAnswers() throws Exception {
        for (boolean right : new boolean[]{true, false, true}) {
            ProfileApi.addQuizAnswerForTest(me.getString("uid"), "2", right);
        }
        asANewProcess();
        Screen screen = personalCustom("3");
        screen.waitFor(3);
        assertEquals("Level 30", Screen.text(screen.find("know_level_text")));
        screen.find("History 2/3");
        screen.find("History 66%");
        // my questions still show after another tab was opened and the know tab again
        screen.click("dirty_tab_3");
        screen.waitFor(2);
        screen.click("dirty_tab_2");
        screen.waitFor(3);
        screen.find("History 66%");
    }

    /**
     * Personal custom, character: my answers in the character test (recorded by its server) give, per pair of
     * dimensions, the share of the answers that went to the second one, which the character tab's chart shows,
     * with its dimension names whole and readable.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theCharacterTabScoresMyAnswers() throws Exception {
        for (String dimension : new String[]{"2", "2"}) {
            ProfileApi.addCharacterAnswerForTest(me.getString("uid"), dimension);
        }
        asANewProcess();
        assertChartShows(Arrays.asList(100, 50, 50, 50, 50), personalCustom("1"));
        // Four more answers later, the chart opened afresh shows the rates of all six.
        for (String dimension : new String[]{"1", "2", "3", "3"}) {
            ProfileApi.addCharacterAnswerForTest(me.getString("uid"), dimension);
        }
        Screen screen = personalCustom("1");
        assertChartShows(Arrays.asList(75, 0, 50, 50, 50), screen);
        List<String> names = chartNames(screen);
        assertTrue(names.toString(), names.size() == 10 && names.contains("Carefree"));
    }

    /**
     * Personal custom, quick answer, at level 60: a friend's score shows under her name, and the quiz's top
     * woman (the server's top list, which the app keeps among its preload data) under hers; my answers come
     * after the app started, which fetched a top list of women and none of men (there are none).
     */
    @Test
    public void theQuizTabNamesMyFriendsAndTheTopWomen() throws Exception {
        Screen.post("http://api.app.example/user/auto/newpassword", "uid=" + me.getString("uid") + "&token=" + me.getString("userToken")
                + "&password=" + me.getString("password") + "&gender=F", null); // the only man so far is a woman now
        JSONObject friend = Screen.signUp("deviceNo1=" + java.util.UUID.randomUUID() + "&username=Bea&gender=F");
        Screen.post("http://api.example/addContact/", "uid1=" + me.getString("uid") + "&uid2=" + friend.getString("uid"), null);
        for (int i = 0; i < 6; i++) {
            ProfileApi.addQuizAnswerForTest(friend.getString("uid"), "2", true);
        }
        asANewProcess();
        launch().waitFor(2);
        for (int i = 0; i < 6; i++) {
            ProfileApi.addQuizAnswerForTest(me.getString("uid"), "2", i % 2 == 0);
        }
        Screen screen = personalCustom("3");
        screen.waitFor(3);
        assertEquals("Level 60", Screen.text(screen.find("know_level_text")));
        screen.find("Bea History 6/6");
        screen.find("Bea History");
    }

    /**
     * Personal custom on a phone in simplified Chinese: the character chart draws its ten dimension names in
     * Chinese, a left-hand one ending before the leftmost rate dot and each inside the chart, and Know me names
     * the category of my quiz answers in Chinese.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "zh-rCN")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void personalCustomNamesItsDimensionsAndCategoriesOnAChinesePhone() throws Exception {
        for (int i = 0; i < 6; i++) { // The chart and the scores show from level 20.
            ProfileApi.addCharacterAnswerForTest(me.getString("uid"), "2");
            ProfileApi.addQuizAnswerForTest(me.getString("uid"), "2", i < 3);
        }
        String language = Configs.language;
        String acceptLanguage = Configs.acceptLanguage;
        try {
            Configs.language = UserConfigs.getLanguageCode(); // As the app's process reads it when it starts on this phone.
            asANewProcess();
            Screen screen = personalCustom("1");
            assertChartShows(Arrays.asList(100, 50, 50, 50, 50), screen);
            List<String> names = chartNames(screen);
            assertEquals(10, names.size());
            assertEquals("\u968f\u6027", names.get(7)); // Carefree.
            screen.click("dirty_tab_2");
            screen.waitFor("\u5386\u53f2 3/6", 5); // History.
        } finally {
            Configs.language = language;
            Configs.acceptLanguage = acceptLanguage;
        }
    }

    /** Avatar: a picture picked from the album is cropped round and uploaded; the backend holds it as my avatar. */
    @Test
    public void changeTheAvatarWithARoundCrop() throws Exception {
        Screen screen = ownProfile();
        screen.click("avatar"); // I have no avatar yet: the picker opens
        pickFromAlbum(screen);
        assertEquals(PhotoCropCircleActivity.class, screen.activity().getClass());
        screen.png(File.createTempFile("crop", ".png").getPath()); // drawn once, as shown, which places the crop frame
        screen.click("llPpRight");
        screen.waitFor(3);
        assertEquals(ProfileActivity.class, screen.activity().getClass());
        assertTrue(myProfileOnBackend().getString("url").startsWith("https://upload.example/files/"));
    }

    /** Avatar: a picture narrower and taller than the crop screen is cut where the frame stands, across its middle. */
    @Test
    public void aTallNarrowAvatarIsCutWhereTheFrameStands() throws Exception {
        Screen screen = ownProfile();
        screen.click("avatar");
        screen.click("Choose from album");
        File photo = new File(screen.activity().getCacheDir(), "tall.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        int[] middle = new int[120 * 400];
        Arrays.fill(middle, Color.GREEN);
        bitmap.setPixels(middle, 0, 120, 0, 400, 120, 400); // red above and below a green middle third
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.pick(photo.getPath());
        screen.waitFor(1);
        screen.png(File.createTempFile("crop", ".png").getPath()); // drawn once, as shown, which places the crop frame
        screen.click("llPpRight");
        screen.waitFor(3);
        Bitmap cut = BitmapFactory.decodeStream(new java.net.URL(myProfileOnBackend().getString("url")).openStream()); // my new avatar, as uploaded
        int centre = cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2);
        assertTrue(Color.green(centre) > 200 && Color.red(centre) < 60); // the frame stands at the picture's middle
    }

    /** Album: a picked picture is cropped square and added to my album on the backend; the album shows it and opens it in the preview. */
    @Test
    public void addAPhotoToTheAlbumAndPreviewIt() throws Exception {
        Screen screen = ownProfile();
        screen.click("Add photos");
        pickFromAlbum(screen);
        assertEquals(PhotoCropActivity.class, screen.activity().getClass());
        String cropped = screen.activity().getIntent().getStringExtra("path");
        screen.png(File.createTempFile("crop", ".png").getPath());
        screen.click("llPpRight");
        screen.waitFor(3);
        assertEquals(ProfileActivity.class, screen.activity().getClass());
        assertEquals(1, JSON.parseArray(myProfileOnBackend().getString("profilePhotosArr")).size());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped, size);
        assertTrue(size.outWidth > 0 && size.outWidth == size.outHeight); // the 400 x 300 picture, cropped square
        assertEquals(100, ((BitmapDrawable) ((ImageView) screen.find("item_image_view")).getDrawable()).getBitmap().getWidth()); // asked at 100 x 100
        screen.click("item_image_view");
        assertEquals(PhotoViewActivity.class, screen.activity().getClass());
        assertEquals(1, ((ViewPager) screen.find("vp_user_photos")).getAdapter().getCount());
        screen.waitFor(1);
        assertTrue(((ImageView) screen.find("ivt_photo")).getDrawable() != null); // the viewer shows the picture
    }

    /** Hometown: country, province and city are picked from the backend's catalog; saved, my profile holds the place. */
    @Test
    public void editHometownFromTheCatalog() throws Exception {
        Screen screen = ownProfile();
        screen.click("basic_info_layout");
        screen.waitFor(1);
        screen.click("ll_hometown");
        screen.waitFor(1);
        assertEquals(ProfileEditHomeActivity.class, screen.activity().getClass());
        for (String place : new String[]{"China", "Guangdong", "Shenzhen"}) {
            ((View) screen.find(place).getParent()).performClick(); // the row around the name takes the tap
            screen.settle();
            screen.waitFor(1);
        }
        assertEquals(ProfileEditActivity.class, screen.activity().getClass());
        screen.click("llPpRight");
        screen.waitFor(2);
        assertTrue(myProfileOnBackend().getString("hometown").contains("Shenzhen"));
    }

    /**
     * Friend permission: from the default setting, the friend's profile menu asks to turn per-friend permissions on, which
     * saves my connect setting; then the menu opens his permission screen, where he may see my friends until I forbid it;
     * the backend's contact list follows. Its Back leads to his profile; opened again, it shows what was saved.
     */
    @Test
    public void friendPermissionDeniesMyFriends() throws Exception {
        JSONObject friend = Screen.signUpVisitor();
        Screen.post("http://api.example/addContact/", "uid1=" + me.getString("uid") + "&uid2=" + friend.getString("uid") + "&source=4", me.getString("userToken"));
        Screen screen = ownProfile(); // my profile, with its connect setting, as the app keeps it
        JumpUtils.jumpToProfileByUserId((BaseActivity) screen.activity(), friend.getString("uid"));
        screen.settle();
        screen.waitFor(friend.getString("username"), 10); // his page titled with his name: its menu is built
        screen.click("llPpRight"); // the menu of actions on him
        screen.click(screen.activity().getString(R.string.profile_set_frinedoff));
        screen.click("btn_dg_right"); // turn the permissions on
        // The menu reads my stored profile, which the app fetches again after the save.
        DbDaoImpl db = new DbDaoImpl(screen.activity(), Configs.userRootDir);
        ProfileModel mine = null;
        for (int i = 0; i < 100 && (mine == null || mine.getConnectSetting() != 1); i++) {
            screen.waitFor(0.1);
            mine = db.findByColumn(ProfileModel.class, "uid", UserConfigs.getUserId());
        }
        assertEquals(1, mine == null ? 0 : mine.getConnectSetting());
        assertEquals(1, myProfileOnBackend().getIntValue("connectSetting"));
        // his page opened again, its menu built from my stored profile as it now stands, not during its fetch
        screen.back();
        JumpUtils.jumpToProfileByUserId((BaseActivity) screen.activity(), friend.getString("uid"));
        screen.settle();
        screen.waitFor(friend.getString("username"), 10); // his page titled with his name: its menu is built
        screen.click("llPpRight");
        screen.click(screen.activity().getString(R.string.profile_set_frinedoff));
        assertEquals(ProfileFriendPermissionActivity.class, screen.activity().getClass());
        assertEquals(screen.activity().getString(R.string.profile_set_frinedoff), Screen.text(screen.find("centerBtn"))); // titled as the menu item that opened it
        String contacts = "http://api.example/getContact/" + me.getString("uid") + "/" + me.getString("uid") + "/0";
        assertTrue(((PengSwitcher) screen.find("ps_my_friends")).isChecked()); // on: nothing saved forbids him
        screen.click("ps_my_friends"); // off: he may not see my friends
        screen.waitFor(2);
        assertEquals("[\"" + friend.getString("uid") + "\"]", Screen.post(contacts, "", me.getString("userToken")).getJSONObject("data").getString("accessMyFriendsSet"));
        screen.click("llPpLeft");
        assertEquals(ProfileActivity.class, screen.activity().getClass());
        screen.click("llPpRight"); // opened again, it shows what was saved, and the other switch acts
        screen.click(screen.activity().getString(R.string.profile_set_frinedoff));
        assertFalse(((PengSwitcher) screen.find("ps_my_friends")).isChecked());
        screen.click("ps_he");
        screen.waitFor(2);
        assertEquals("[\"" + friend.getString("uid") + "\"]", Screen.post(contacts, "", me.getString("userToken")).getJSONObject("data").getString("accessHeSet"));
    }

    /** Interests: the ones I have are marked in the list; one more tapped and saved, the backend holds both. */
    @Test
    public void editInterests() throws Exception {
        Screen.post("http://service.example/upPro", "uid=" + me.getString("uid") + "&interests=Music", me.getString("userToken"));
        Screen screen = ownProfile();
        screen.click("basic_info_layout");
        screen.waitFor(1);
        addMoviesToMyInterests(screen);
        assertEquals(ProfileEditActivity.class, screen.activity().getClass());
        assertEquals("Music,Movies", Screen.text(screen.find("tv_interest")));
        screen.click("llPpRight");
        screen.waitFor(2);
        assertEquals("Music,Movies", myProfileOnBackend().getString("interests"));
    }

    /** In the profile editor: the interest page, Movies tapped, and saved back to the editor. */
    private static void addMoviesToMyInterests(Screen screen) throws InterruptedException {
        screen.click("tv_interest");
        screen.waitFor(1);
        ((View) screen.find("Movies").getParent()).performClick(); // the row around the name takes the tap
        screen.settle();
        screen.click("llPpRight");
        screen.waitFor(1);
    }

    /** Signature and a first interest: typed and picked in the editor and saved, the backend holds them and my profile shows them at once. */
    @Test
    public void editSignatureAndAFirstInterest() throws Exception {
        Screen screen = ownProfile();
        screen.click("basic_info_layout");
        screen.waitFor(1);
        screen.type("et_signature", "Out on the hills");
        addMoviesToMyInterests(screen);
        screen.click("llPpRight");
        screen.waitFor(2);
        assertEquals("Out on the hills", myProfileOnBackend().getString("signature"));
        assertEquals("Out on the hills", Screen.text(screen.find("signature")));
        screen.find("Movies");
    }

    /** Another user's profile opened again within minutes (its distance unknown) is fetched again and shows him. */
    @Test
    public void anotherUsersProfileOpenedAgainShowsHim() throws Exception {
        JSONObject other = Screen.signUpVisitor();
        Screen screen = launch();
        for (int i = 0; i < 2; i++) {
            JumpUtils.jumpToProfileByUserId((BaseActivity) screen.activity(), other.getString("uid"));
            screen.settle();
            screen.waitFor(2);
            assertEquals(other.getString("username"), Screen.text(screen.find("alias")));
            screen.click("llPpLeft");
        }
    }

    /** Album: the photo viewer's back returns to my profile; its menu deletes the photo from my album on the backend, and its title counts the one left. */
    @Test
    public void deleteAnAlbumPhotoFromTheViewer() throws Exception {
        Screen.post("http://service.example/upPro", "uid=" + me.getString("uid") + "&profilePhotosArr="
                + URLEncoder.encode("[\"https://upload.example/files/9.png\",\"https://upload.example/files/8.png\"]", "UTF-8"), me.getString("userToken"));
        Screen screen = ownProfile();
        screen.click("item_image_view");
        assertEquals(PhotoViewActivity.class, screen.activity().getClass());
        screen.click("llPpLeft");
        assertEquals(ProfileActivity.class, screen.activity().getClass());
        screen.click("item_image_view");
        screen.click("llPpRight");
        screen.click(screen.activity().getString(R.string.photo_menu_delete_item));
        screen.waitFor(2);
        assertEquals(screen.activity().getString(R.string.photo_delete_success), screen.toast());
        assertEquals("[\"https://upload.example/files/8.png\"]", myProfileOnBackend().getString("profilePhotosArr"));
        assertEquals(me.getString("username") + "(1/1)", Screen.text(screen.find("centerBtn")));
    }

    /** Another user's album, tapped while my profile lacks photos, occupation, school and hometown: a dialog says what to add first. */
    @Test
    public void anotherUsersAlbumAsksMeToFillMyProfileFirst() throws Exception {
        JSONObject other = Screen.signUpVisitor();
        Screen.post("http://service.example/upPro", "uid=" + other.getString("uid") + "&profilePhotosArr="
                + URLEncoder.encode("[\"https://upload.example/files/9.png\"]", "UTF-8"), other.getString("userToken"));
        Screen screen = launch();
        JumpUtils.jumpToProfileByUserId((BaseActivity) screen.activity(), other.getString("uid"));
        screen.settle();
        screen.waitFor(2);
        screen.click("item_image_view");
        screen.find(screen.activity().getString(R.string.profile_open_photo_guide));
        screen.click("dialog_ok_btn");
        screen.waitFor(2);
        assertEquals(me.getString("username"), Screen.text(screen.find("alias"))); // my own profile, to fill
    }

    /** School and work: a school found by a typed word and a work picked from the list are saved with my profile. */
    @Test
    public void editSchoolAndWork() throws Exception {
        Screen screen = ownProfile();
        screen.click("basic_info_layout");
        screen.waitFor(1);
        screen.click("tv_school");
        screen.type("search_edit", "univ");
        screen.waitFor(2);
        ((View) screen.find("Fudan University").getParent()).performClick(); // the row around the name takes the tap
        screen.settle();
        screen.waitFor(1);
        screen.click("tv_industry");
        screen.waitFor(1);
        ((View) screen.find("Education").getParent()).performClick();
        screen.settle();
        screen.waitFor(1);
        assertEquals(ProfileEditActivity.class, screen.activity().getClass());
        screen.click("llPpRight");
        screen.waitFor(2);
        assertEquals("Fudan University", myProfileOnBackend().getString("school"));
        assertEquals("Education", myProfileOnBackend().getString("industry"));
    }

    /** School search: a word changed within half a second of the last search is searched once that half second is over. */
    @Test
    public void aSchoolWordChangedQuicklyIsStillSearched() throws Exception {
        Screen screen = ownProfile();
        screen.click("basic_info_layout");
        screen.waitFor(1);
        screen.click("tv_school");
        screen.type("search_edit", "pek");
        screen.type("search_edit", "fud");
        screen.waitFor("Fudan University", 3);
    }

    /** Waits up to ten seconds for the view NAME, which may come under the page's end, scrolled into sight. */
    private static View scrolledTo(Screen screen, String name) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try {
                return screen.find(name);
            } catch (IllegalArgumentException notYet) {
                screen.waitFor(0.1);
            }
        }
        return screen.find(name);
    }

    /**
     * The dimension names that the character chart draws, each checked to lie whole inside the chart, a left-hand
     * one ending before the leftmost dot (at 0 %), and to read clearly on the chart's picture, as my rate dots do.
     */
    private static List<String> chartNames(Screen screen) throws Exception {
        View chart = screen.find("chara_view");
        int leftmostDot = chart.getWidth() / 2 - myChart(chart).getItemWidth() / 2;
        Bitmap picture = ((BitmapDrawable) ((ImageView) screen.find("avatar_image_2")).getDrawable()).getBitmap();
        int behind = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        List<String> names = new ArrayList<>();
        chart.draw(new android.graphics.Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                float left = x - paint.measureText(text) * paint.getTextAlign().ordinal() / 2f; // LEFT, CENTER, RIGHT
                float right = left + paint.measureText(text);
                assertTrue(text + " from " + left + " to " + right, left >= 0
                        && right <= (left < chart.getWidth() / 2 ? leftmostDot : chart.getWidth()));
                TextView name = new TextView(chart.getContext());
                name.setTextColor(paint.getColor());
                assertTrue(text, MainScreenTest.readable(name, behind));
                names.add(text);
            }
        });
        TextView dot = new TextView(chart.getContext());
        Bitmap myDot = myChart(chart).getBitmap();
        dot.setTextColor(myDot.getPixel(myDot.getWidth() / 2, myDot.getHeight() / 2));
        assertTrue(MainScreenTest.readable(dot, behind));
        return names;
    }

    /** The drawing of my scores on the character CHART. */
    private static PersonChaViewConfig myChart(View chart) throws Exception {
        Field mine = PerCharaView.class.getDeclaredField("configMine");
        mine.setAccessible(true);
        return (PersonChaViewConfig) mine.get(chart);
    }

    /** Waits up to ten seconds for the character chart to show my RATES, then checks that it shows them. */
    private static void assertChartShows(List<Integer> rates, Screen screen) throws Exception {
        PersonChaViewConfig shown = null;
        for (int i = 0; i < 100 && (shown == null || !rates.equals(shown.getRates())); i++) {
            screen.waitFor(0.1);
            shown = myChart(screen.find("chara_view"));
        }
        assertEquals(rates, shown.getRates());
    }

    /** Personal custom, opened as a splash or push jump opens it: 1 the character tab, 3 quick answer, 4 impressions. */
    private Screen personalCustom(String jump) throws Exception {
        Screen screen = launch();
        JumpUtils.jumpToMainWithJump((BaseActivity) screen.activity(), jump, null);
        screen.settle();
        screen.waitFor("dirty_tab_1", 10); // the main screen has opened personal custom's tabs
        assertEquals(PersonalCusActivity.class, screen.activity().getClass());
        return screen;
    }

    /** The app's statics outlive one test's application: start it as a new process does, which copies the preload databases. */
    static void asANewProcess() throws Exception {
        Field userCenter = UserCenter.class.getDeclaredField("instance");
        userCenter.setAccessible(true);
        userCenter.set(null, null);
    }

    /** Chooses "from album" in the photo menu and picks, in the gallery, a picture of 400 x 300. */
    private static void pickFromAlbum(Screen screen) throws Exception {
        screen.click("Choose from album");
        pickPicture(screen);
    }

    /** Picks, in the gallery that the app asked for, a picture of 400 x 300. */
    private static void pickPicture(Screen screen) throws Exception {
        assertEquals(Intent.ACTION_PICK, screen.pictureAsked().getAction());
        File photo = new File(screen.activity().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.pick(photo.getPath());
        screen.waitFor(1); // the crop screen loads the picture
    }

    /** The screen's web view: under Robolectric a WebView never takes a frame (its stand-in engine keeps setFrame), so no finger finds it. */
    private static WebView webView(Screen screen, int id) {
        return (WebView) screen.activity().findViewById(id);
    }

    private JSONObject myProfileOnBackend() throws Exception {
        return Screen.post("http://service.example/getPro/" + me.getString("uid"), "", me.getString("userToken")).getJSONObject("data");
    }

    /** The main screen's "more" tab. */
    private static Screen more() throws Exception {
        Screen screen = launch();
        screen.waitFor(1);
        screen.click("tab_view_3");
        return screen;
    }

    /** The settings, as the "more" tab opens them. */
    private static Screen settings() throws Exception {
        Screen screen = more();
        screen.click("Settings");
        assertEquals(SetActivity.class, screen.activity().getClass());
        return screen;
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

    /** A user's base info, once fetched, is kept in my database: later lookups find it with the backend gone. */
    @Test
    public void fetchedUserInfoStaysInTheLocalDatabase() throws Exception {
        JSONObject other = Screen.signUpVisitor();
        Screen screen = launch();
        UserDaoImpl dao = new UserDaoImpl(screen.activity());
        List<String> uids = Collections.singletonList(other.getString("uid"));
        List<UserBaseInfoModel> got = new ArrayList<>();
        dao.getUserBaseInfosByIds(me.getString("uid"), false, uids, got::addAll);
        screen.waitFor(2);
        assertEquals(1, got.size());
        BackendServer.stop();
        got.clear();
        dao.getUserBaseInfosByIds(me.getString("uid"), true, uids, got::addAll);
        screen.waitFor(2);
        assertEquals(other.getString("username"), got.get(0).getUsername());
    }
}
