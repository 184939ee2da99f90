package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.backend.GameApi;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chat.ChatManager;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.chat.share.ImageTextShareActivity;
import com.ixdevex.pengpeng.chat.share.recent.RecentContactsActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.PhoneBookDaoImpl;
import com.ixdevex.pengpeng.feed.ui.fragment.FangleFragment;
import com.ixdevex.pengpeng.friends.activity.NewFriendActiviy;
import com.ixdevex.pengpeng.guide.guidepage.GuideActivity;
import com.ixdevex.pengpeng.main.PhoneBookFragment;
import com.ixdevex.pengpeng.model.chat.GameResultDbModel;
import com.ixdevex.pengpeng.model.dao.NewContactModel;
import com.ixdevex.pengpeng.model.friends.PhoneBookModel;
import com.ixdevex.pengpeng.model.user.MsgBoardModel;
import com.ixdevex.pengpeng.model.v3.JumpProfileModel;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.v3.danmu.DanmuActivity;
import com.ixdevex.pengpeng.v3.ui.FriendsActivity;
import com.ixdevex.pengpeng.v3.ui.PlayActivity;
import com.ixdevex.pengpeng.v3.ui.ProfileActivity;
import com.ixdevex.pengpeng.v3.ui.RegActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.SearchFriendsFragment;
import com.ixdevex.pengpeng.webview.JavaScriptLocalObject;
import com.ixdevex.ppim.im.ImMsg;

import java.util.Arrays;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens and handlers that nothing in the app opens yet, each started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class LeftOutTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @After
    public void closeTheApp() {
        Screen.closeAll();
        ImMsg.disconnect();
    }

    @AfterClass
    public static void stop() {
        BackendServer.stop();
    }

    private static JSONObject signUp(String phone) throws Exception {
        return Screen.signUp("mobilePhone=%2B86" + phone + "&password=pw&username=Lin&gender=M");
    }

    /** Logged in as a new visitor; a new process has not synced its contacts yet (the app's statics outlive a test). */
    private static void logIn() throws Exception {
        Screen.logInAsNewVisitor();
        com.ixdevex.pengpeng.dao.users.UserDaoImpl.contactsSynced = false;
    }

    /** The app started, then the activity CLS started by its intent. */
    private static Screen open(Class<?> cls, String key, String value) throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (key != null) {
            intent.putExtra(key, value);
        }
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        screen.settle();
        screen.waitFor(2);
        return screen;
    }

    /** The screen HOST started by its intent, then FRAGMENT shown in its place for fragments. */
    private static Screen show(Class<?> host, Fragment fragment) throws Exception {
        Screen screen = open(host, null, null);
        ((BaseActivity) screen.activity()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).commitNow();
        screen.settle();
        screen.waitFor(2);
        return screen;
    }

    private static String profileUid(Screen screen) {
        assertEquals(ProfileActivity.class, screen.activity().getClass());
        return ((JumpProfileModel) screen.activity().getIntent().getParcelableExtra("key_model_1")).getUserId();
    }

    /** The guide's last page leaves for the start, which then skips its own guide. */
    @Test
    public void theGuideEndsInSignUp() throws Exception {
        Screen screen = open(GuideActivity.class, null, null);
        ((ViewPager) screen.find("vpg_guide_viewpager")).setCurrentItem(5, false);
        screen.settle();
        screen.click("btn_guide_experience");
        screen.waitFor(2);
        assertEquals(RegActivity.class, screen.activity().getClass());
        assertFalse(new PreferenceUtil(screen.activity(), "reg_guid").getBoolean("hasshowguid3.0.0", true));
    }

    /** The new friends that the IM host announced list with their names; a row opens the friend's profile. */
    @Test
    public void aNewFriendOpensFromTheList() throws Exception {
        String friend = signUp("13800001001").getString("uid");
        logIn();
        NewContactModel row = new NewContactModel();
        row.setMyId(UserConfigs.getUserId());
        row.setFriendId(friend);
        row.setSource("03");
        row.setTime(System.currentTimeMillis());
        UserConfigs.getUserDao().saveOrUpdate(row);
        Screen screen = open(NewFriendActiviy.class, null, null);
        screen.waitFor("Lin", 5);
        screen.click("Lin");
        assertEquals(friend, profileUid(screen));
    }

    /** The page tells the share screen what it is; sending it to friends hands that on to the friend picker. */
    @Test
    public void theSharedPageGoesToTheFriendPicker() throws Exception {
        logIn();
        Screen screen = open(ImageTextShareActivity.class, "url", "news.example/today");
        // the page itself calls the app (a web page is no view a finger acts on)
        WebView web = (WebView) screen.activity().findViewById(R.id.web_view);
        assertEquals("http://news.example/today", shadowOf(web).getLastLoadedUrl());
        ((JavaScriptLocalObject) shadowOf(web).getJavascriptInterface("local_obj"))
                .showHtml("Today", "http://news.example/a.png", "http://news.example/today");
        screen.settle();
        assertTrue(screen.find("Today").isShown());
        screen.click("share_to_friends");
        assertEquals(RecentContactsActivity.class, screen.activity().getClass());
        assertEquals(7, screen.activity().getIntent().getIntExtra("type", 0));
        String message = screen.activity().getIntent().getStringExtra("message");
        assertEquals("http://news.example/today", com.alibaba.fastjson.JSON.parseObject(message).getJSONObject("c").getString("weburl"));
    }

    /** Typing part of a friend's name keeps that friend in the list; a tap opens the chat with the friend. */
    @Test
    public void searchingFriendsFindsAFriendByName() throws Exception {
        String friend = Screen.signUp("mobilePhone=%2B8613800001002&password=pw&username=Rosa&gender=F").getString("uid");
        String other = signUp("13800001003").getString("uid");
        logIn();
        for (String uid : Arrays.asList(friend, other)) {
            Screen.post("http://api.example/addContact/", "uid1=" + UserConfigs.getUserId() + "&uid2=" + uid, null);
        }
        Screen screen = show(FriendsActivity.class, new SearchFriendsFragment(2));
        screen.waitFor("Rosa", 5);
        screen.type("search_friends_input", "ros");
        assertEquals(1, ((AdapterView<?>) screen.find("search_friends_list")).getAdapter().getCount());
        screen.click("item_layout");
        assertEquals(ChatActivity.class, screen.activity().getClass());
    }

    /** The message board shows the games others started; a sender's avatar opens the sender's profile. */
    @Test
    public void theDanmuBoardOpensTheSendersProfile() throws Exception {
        String sender = signUp("13800001004").getString("uid");
        GameApi.addRecordForTest(sender, "originator", "101", "Dare me tonight");
        logIn();
        Screen screen = open(DanmuActivity.class, null, null);
        screen.waitFor("Dare me tonight", 5);
        screen.click("avatarView");
        assertEquals(sender, profileUid(screen));
    }

    /** The board as a list page shows it twenty games at a time: the list's end brings the next ones, each once. */
    @Test
    public void theFangleListShowsTheBoardTwentyAtATime() throws Exception {
        String sender = signUp("13800001005").getString("uid");
        for (int i = 1; i <= 25; i++) {
            GameApi.addRecordForTest(sender, "originator", "102", "Quiz " + i);
        }
        logIn();
        Screen screen = show(DanmuActivity.class, FangleFragment.newInstance(null));
        android.widget.ListView list = (android.widget.ListView) screen.find("lv_list");
        assertEquals(20, list.getAdapter().getCount());
        list.setSelection(19);
        screen.settle();
        screen.waitFor(2);
        java.util.Set<String> shown = new java.util.HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((MsgBoardModel) list.getAdapter().getItem(i)).getContent());
        }
        assertEquals(list.getAdapter().getCount(), shown.size());
        assertTrue(shown.contains("Quiz 1") && shown.contains("Quiz 25"));
    }

    /** A level reached in a chat game shows its dialog with the next level's goal; sharing closes it. */
    @Test
    public void aNewLevelShowsItsDialog() throws Exception {
        String partner = signUp("13800001006").getString("uid");
        logIn();
        ProfileTest.asANewProcess(); // which copies the level table
        Screen screen = Screen.launch();
        screen.waitFor(2);
        ChatUserInfo user = new ChatUserInfo();
        user.setUid(partner);
        user.setAlias("Lin");
        JumpUtils.jumpToChat((BaseActivity) screen.activity(), user);
        screen.settle();
        ChatManager manager = ((ChatActivity) screen.activity()).chatManager;
        GameResultDbModel result = new GameResultDbModel();
        result.setGameType("PERSONALITY");
        result.setGameLevel("20");
        java.lang.reflect.Constructor<?> level = Class.forName("com.ixdevex.pengpeng.chat.GameLevelRunnable")
                .getDeclaredConstructor(ChatManager.class, GameResultDbModel.class);
        level.setAccessible(true);
        manager.post((Runnable) level.newInstance(manager, result));
        screen.settle();
        assertTrue(screen.find("Acquaintance").isShown()); // the shipped level table's character levels 20 and 30
        assertNotNull(screen.find(screen.activity().getString(R.string.utils_next_level, "Buddy")));
        screen.click(screen.activity().getString(R.string.utils_share));
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** The cached phone book lists by name; typing keeps the names that hold the text. */
    @Test
    public void thePhoneBookFiltersByTheTypedName() throws Exception {
        logIn();
        PhoneBookModel ann = new PhoneBookModel();
        ann.setName("Ann");
        ann.setMobile("13800001007");
        PhoneBookModel bob = new PhoneBookModel();
        bob.setName("Bob");
        bob.setMobile("13800001008");
        new PhoneBookDaoImpl(RuntimeEnvironment.getApplication()).cachePhoneBook(Arrays.asList(ann, bob));
        Screen screen = show(FriendsActivity.class, new PhoneBookFragment());
        assertTrue(screen.find("Bob").isShown());
        screen.type("phonebook_search", "an");
        assertEquals(1, ((AdapterView<?>) screen.find("phonebook_list")).getAdapter().getCount());
        assertTrue(screen.find("Ann").isShown());
    }

    /** The play cards show the games others started; a card's avatar opens that user's profile. */
    @Test
    public void thePlayCardsOpenTheStartersProfile() throws Exception {
        String starter = signUp("13800001009").getString("uid");
        GameApi.addRecordForTest(starter, "originator", "103", "Guess who I am");
        logIn();
        Screen screen = open(PlayActivity.class, null, null);
        screen.click("guide_float_play");
        screen.waitFor("Guess who I am", 5);
        screen.click("avatar");
        assertEquals(starter, profileUid(screen));
    }
}
