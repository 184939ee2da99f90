package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.backend.MainApi;
import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.init.activity.InitActivity;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.ui.FriMayKnowActivity;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pengpeng.v3.ui.PrivacyActivity;

import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chat.share.recent.RecentContactsActivity;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.v3.ui.ProfileVipActivity;
import com.ixdevex.pengpeng.webview.PWebview;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.service.MainService;
import com.ixdevex.pengpeng.utils.ACache;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.ImEngine;
import com.ixdevex.ppim.im.core.ImMsgUtils;
import com.ixdevex.ppim.im.utils.Json;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.xutils.db.sqlite.WhereBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    JSONObject me;
    Screen screen;

    /** A visitor signed up at the backend stand-in, stored as the app's login stores it. */
    @Before
    public void logIn() throws Exception {
        Screen.startBackend();
        me = Screen.signUpVisitor();
        Screen.logIn(me);
        freshProcess();
    }

    /**
     * Ends what an earlier test in this JVM left running, as the end of the app's process does: its IM
     * session (MainService's exit) and its screens, so that this test starts like a new process.
     */
    static void freshProcess() throws Exception {
        ImEngine.getInstance().logoutOnExit();
        // no points toast of the earlier process still holds the queue (its hide never comes)
        java.lang.reflect.Field shownToast = com.ixdevex.pengpeng.toast.ToastMoney.class.getDeclaredField("currentToast");
        shownToast.setAccessible(true);
        shownToast.set(null, null);
        while (PengpengApplication.getActivityCount() > 0) {
            PengpengApplication.removeActivity(PengpengApplication.getTopActivity());
        }
    }

    @After
    public void stop() {
        if (screen != null) {
            screen.close();
        }
        BackendServer.stop();
    }

    /** InitActivity sends a logged-in user to the main screen; each tab shows its page, More shows the menu. */
    @Test
    public void aLoggedInUserStartsOnTheMainScreenAndReachesEachTab() throws Exception {
        screen = Screen.launch();
        screen.waitFor(2);
        assertEquals(MainActivity.class, screen.activity().getClass());
        assertTrue(screen.find("chatlist_listview").isShown());

        screen.click("tab_view_3");
        assertTrue(screen.find("ID: " + me.getString("uid")).isShown());
        assertEquals(6, ((GridView) screen.find("fragment_friend_grid")).getChildCount());
        assertTrue(screen.find("Settings").isShown());
        assertTrue(screen.find("Game center").isShown());

        screen.click("tab_view_4");
        assertTrue(screen.find("v3_search_nuser_list").isShown());
        screen.click("tab_view_5");
        assertTrue(screen.find("play_web_view").isShown());
        screen.click("tab_view_2");
        assertTrue(screen.find("chatlist_listview").isShown());
    }

    /** The main screen opened after a log out (as from a notification tapped then) sends the user to the first page, with no main service and no IM login. */
    @Test
    public void theMainScreenOpenedLoggedOutStartsNoServiceAndNoIm() throws Exception {
        UserConfigs.setLoginState(false);
        CommonConstant.imLoggedIn = false;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(main.get().isFinishing());
        assertEquals(InitActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(CommonConstant.imLoggedIn);
        main.destroy();
    }

    /** The Play tab loads the game centre's page when no game is handed in; its Back stays in the app. */
    @Test
    public void thePlayTabLoadsTheGameCentreAndItsBackKeepsTheApp() throws Exception {
        screen = Screen.launch();
        screen.waitFor(2);
        screen.click("tab_view_5");
        WebView web = (WebView) screen.find("play_web_view");
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://web-c.example/portal/index.html"));
        screen.click(RuntimeEnvironment.getApplication().getString(R.string.me_back));
        assertEquals(MainActivity.class, screen.activity().getClass());
        assertFalse(screen.activity().isFinishing());
        assertTrue(web.isShown());
    }

    /** Discover lists someone who gave no birthday without an age, the name beside a picture of a usable size. */
    @Test
    public void discoverShowsNoAgeForSomeoneWithoutABirthday() throws Exception {
        String name = Screen.signUp("mobilePhone=%2B8613800138040&password=x").getString("username");
        screen = Screen.launchFamousList();
        View row = screen.find(name);
        while (row.findViewById(R.id.item_activity_main_nearby_image) == null) {
            row = (View) row.getParent();
        }
        assertEquals(View.GONE, row.findViewById(R.id.item_activity_main_nearby_age).getVisibility());
        View picture = row.findViewById(R.id.item_activity_main_nearby_image);
        assertTrue(picture.getWidth() >= 48 * picture.getResources().getDisplayMetrics().density);
        int[] at = new int[2];
        int[] nameAt = new int[2];
        picture.getLocationOnScreen(at);
        screen.find(name).getLocationOnScreen(nameAt);
        assertTrue(nameAt[0] >= at[0] + picture.getWidth());
    }

    /** More > Assistant opens the feedback page in the game screen's web view, for this user. */
    @Test
    public void theAssistantOpensTheFeedbackPage() throws Exception {
        screen = Screen.launch();
        screen.waitFor(2);
        screen.click("tab_view_3");
        screen.click(RuntimeEnvironment.getApplication().getString(R.string.str_more_helper));
        screen.waitFor(1);
        assertEquals(com.ixdevex.pengpeng.game.game.play.PlayGameActivity.class, screen.activity().getClass());
        String url = shadowOf((WebView) screen.find("play_web_view")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://feedback.example/feedback/index.html?userinfo="));
        assertTrue(screen.find("play_web_view").isShown());
        String userinfo = url.substring(url.indexOf('=') + 1);
        JSONObject user = com.alibaba.fastjson.JSON.parseObject(new String(java.util.Base64.getMimeDecoder().decode(userinfo), StandardCharsets.UTF_8));
        assertEquals(me.getString("uid"), user.getString("uid"));
    }

    /** The main screen loads my own profile: More > Privacy opens the privacy page marked with the choice the server keeps. */
    @Test
    public void thePrivacyPageShowsTheOnlineChoiceOfMyOwnProfile() throws Exception {
        Screen.post("http://service.app.example/profile/set/privacy", "showOnline=2", me.getString("userToken"));
        screen = Screen.launch();
        screen.waitFor(2);
        screen.click("tab_view_3");
        screen.click(screen.activity().getString(R.string.str_more_feedback));
        assertEquals(PrivacyActivity.class, screen.activity().getClass());
        assertTrue(screen.find("img_check3").isShown());
    }

    /** Two unread messages from one peer, each stored and put on the list row through ChatlistDao as a received message is. */
    static void storeConversation() throws Exception {
        storeConversation("20002");
    }

    /** Two unread messages from PEER (a stranger's, from an id of 40000 or more, go to the say-hi row). */
    static void storeConversation(String peer) throws Exception {
        for (int i = 0; i < 2; i++) {
            ChatModel chat = new ChatModel();
            chat.setMsgWith(peer);
            chat.setMsgId(peer + "m" + i);
            chat.setSubType(1);
            chat.setFromto(2);
            chat.setMsgText("{\"c\":\"hello " + i + "\"}");
            chat.setCreateTime(System.currentTimeMillis() + i);
            chat.setShowFlag(false);
            UserConfigs.getUserDao().save(chat);
            ChatlistDao.getInstance().updateForMessage(UserConfigs.getUserDao().findFirstWhere(ChatModel.class,
                    WhereBuilder.b("msgId", "=", peer + "m" + i)));
        }
    }

    /** The row, updated by the newer message, shows the last message, and the unread count shows on the tab. */
    @Test
    public void theChatListShowsTheLastMessageAndTheUnreadCount() throws Exception {
        storeConversation();
        screen = Screen.launch();
        screen.waitFor(2);
        assertEquals("2", ((TextView) screen.find("count_badge_3")).getText().toString());
        assertEquals("2", ((TextView) screen.find("chatlist_badge")).getText().toString());
        assertTrue(screen.find("hello 1").isShown());
        for (View v : screen.views()) {
            assertFalse("hello 0".equals(Screen.text(v)));
        }
    }

    /** Opening the chat reads it: back on the list its row shows no unread count, and the tab's count drops by its two. */
    @Test
    public void readingAChatTakesItsUnreadCountOff() throws Exception {
        storeConversation("20005");
        screen = Screen.launch();
        screen.waitFor(2);
        int unread = tabCount(screen);
        screen.click("hello 1");
        assertEquals(ChatActivity.class, screen.activity().getClass());
        screen.back();
        screen.waitFor(1);
        View row = screen.find("hello 1");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        View badge = row.findViewById(R.id.chatlist_badge);
        assertFalse(badge.isShown());
        assertEquals(unread - 2, tabCount(screen));
    }

    /** The unread count on the Chats tab, 0 while it shows none. */
    private static int tabCount(Screen screen) {
        for (View v : screen.views()) {
            if ("count_badge_3".equals(Screen.idName(v))) {
                return Integer.parseInt(Screen.text(v));
            }
        }
        return 0;
    }

    /** A message that arrives while the chat list shows counts on the Chats tab at once, a badge beside its label. */
    @Test
    public void aMessageThatArrivesCountsOnTheChatsTab() throws Exception {
        JSONObject friend = Screen.signUpVisitor();
        XMPPConnection friendPhone = Screen.phoneOf(friend);
        screen = Screen.launch();
        waitOnline(screen);
        try {
            int unread = tabCount(screen);
            screen.sendFrom(friendPhone, ImMsgUtils.toPacket(pack(friend, "1", "{\"c\":\"hello\"}")));
            screen.waitFor(1);
            assertEquals(unread + 1, tabCount(screen));
            int[] badge = new int[2];
            int[] label = new int[2];
            screen.find("count_badge_3").getLocationOnScreen(badge);
            screen.find("tab_icon_3").getLocationOnScreen(label);
            assertTrue(badge[1] < label[1] + screen.find("tab_icon_3").getHeight());
        } finally {
            friendPhone.disconnect();
        }
    }

    /** Messages from a stranger go to the say-hi row, which says how many people said hi. */
    @Test
    public void theSayHiRowCountsThePeopleWhoSaidHi() throws Exception {
        storeConversation("90001");
        screen = Screen.launch();
        screen.waitFor(2);
        assertEquals("People who said hi: 1", Screen.text(screen.find("chatlist_say_hi_count")));
    }

    /** A long press on a conversation offers Delete, which takes the row off the list. */
    @Test
    public void deletingAConversationRemovesItsRow() throws Exception {
        storeConversation();
        screen = Screen.launch();
        screen.waitFor(2);
        screen.longClick("hello 1");
        screen.click("Delete");
        screen.waitFor(1);
        assertTrue(screen.find("chatlist_listview").isShown()); // the menu has closed
        for (View v : screen.views()) {
            assertFalse("hello 1".equals(Screen.text(v)));
        }
    }

    /** The texts of the views the app has put in windows of their own (its toasts). */
    static String windowTexts() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        StringBuilder sb = new StringBuilder();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            texts(window, sb);
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The window of the app's own (a toast) that holds TEXT. */
    static View windowWith(String text) {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            StringBuilder sb = new StringBuilder();
            texts(window, sb);
            if (sb.toString().contains(text)) {
                return window;
            }
        }
        return null;
    }

    /** Whether each text in V stands out from what is behind it: the nearest solid background of it or its parents, over BEHIND. */
    static boolean readable(View v, int behind) {
        if (v.getBackground() instanceof ColorDrawable) {
            behind = over(((ColorDrawable) v.getBackground()).getColor(), behind);
        }
        if (v instanceof TextView) {
            int text = over(((TextView) v).getCurrentTextColor(), behind);
            double a = luminance(text) + 0.05;
            double b = luminance(behind) + 0.05;
            return Math.max(a, b) / Math.min(a, b) >= 3;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (!readable(((ViewGroup) v).getChildAt(i), behind)) {
                return false;
            }
        }
        return true;
    }

    /** COLOR laid over the opaque BEHIND. */
    private static int over(int color, int behind) {
        float a = Color.alpha(color) / 255f;
        return Color.rgb(Math.round(Color.red(color) * a + Color.red(behind) * (1 - a)),
                Math.round(Color.green(color) * a + Color.green(behind) * (1 - a)),
                Math.round(Color.blue(color) * a + Color.blue(behind) * (1 - a)));
    }

    /** The relative luminance of an sRGB colour, as the contrast ratio of text takes it. */
    private static double luminance(int color) {
        double[] c = {Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0};
        for (int i = 0; i < 3; i++) {
            c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }

    /** Waits up to ten seconds for the IM connection that the main screen's service opens. */
    static void waitOnline(Screen screen) throws Exception {
        for (int i = 0; i < 100 && !ImEngine.getInstance().isOnline(); i++) {
            screen.waitFor(0.1);
        }
    }

    /** The main screen starts MainService, which logs in to IM, goes offline with the network and back with it. */
    @Test
    public void theMainServiceKeepsTheImConnectionAcrossANetworkLoss() throws Exception {
        screen = Screen.launch();
        screen.waitFor(1);
        assertTrue(screen.service(MainService.class) != null);
        waitOnline(screen);
        assertTrue(ImEngine.getInstance().isOnline());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        screen.waitFor(1);
        assertFalse(ImEngine.getInstance().isOnline());

        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, true);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitOnline(screen);
        assertTrue(ImEngine.getInstance().isOnline());
    }

    static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Points, people you may know and a game invitation (away from the chat list), sent over IM, each show their own toast; the invitation names its game. */
    @Test
    public void imEventsShowTheMoneyMayKnowAndNewGameToasts() throws Exception {
        JSONObject friend = Screen.signUpVisitor();
        XMPPConnection friendPhone = Screen.phoneOf(friend);
        screen = Screen.launch();
        waitOnline(screen);
        try {
            send(friendPhone, friend, "6", "{\"point\":5,\"reason\":\"a gift\",\"total\":105}");
            assertTrue(waitForWindowText(screen, "+5 coins"));
            assertTrue(windowTexts().contains("a gift"));
            assertTrue(readable(windowWith("+5 coins"), Color.WHITE));
            send(friendPhone, friend, "406", "{\"count\":2,\"source\":4,\"c\":\"2 people you may know\"}");
            assertTrue(waitForWindowText(screen, "2 people you may know"));
            assertTrue(readable(windowWith("2 people you may know"), Color.WHITE));
            // a game invitation shows no banner over the chat list, which lists it itself
            screen.click("tab_view_4");
            send(friendPhone, friend, "4", "{\"gametype\":1,\"gamestatus\":1,\"gameid\":\"g1\",\"c\":\"play?\",\"gameno\":\"1\",\"gamewinner\":\"0\",\"lang\":\"zh-CN\"}");
            View shown = null;
            for (int i = 0; i < 50 && shown == null; i++) {
                screen.waitFor(0.1);
                for (View w : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                    shown = w.findViewById(R.id.toast_game_content) != null ? w : shown;
                }
            }
            assertTrue(readable(shown, Color.WHITE));
            // the game by its own name, as the game square names it; the chat list's row tells the turn apart from it
            String game = RuntimeEnvironment.getApplication().getString(R.string.toast_game_duel);
            assertEquals(game, ((TextView) shown.findViewById(R.id.toast_game_content)).getText().toString());
            screen.click("tab_view_2");
            assertTrue(screen.find(game + RuntimeEnvironment.getApplication().getString(R.string.chatlist_state_your_turn)).isShown());
        } finally {
            friendPhone.disconnect();
        }
    }

    /** People you may know, told three times in a row, show one toast at a time, each in its turn. */
    @Test
    public void mayKnowToastsInARowShowOneAtATime() throws Exception {
        JSONObject friend = Screen.signUpVisitor();
        XMPPConnection friendPhone = Screen.phoneOf(friend);
        screen = Screen.launch();
        waitOnline(screen);
        try {
            for (int n = 1; n <= 3; n++) {
                send(friendPhone, friend, "406", "{\"count\":" + n + ",\"source\":4,\"c\":\"" + n + " people you may know\"}");
            }
            java.util.Set<String> seen = new java.util.HashSet<>();
            java.util.List<String> up = new java.util.ArrayList<>();
            // until the last one is gone too, so that no toast of this test holds the queue
            for (int i = 0; i < 200 && (seen.size() < 3 || !up.isEmpty()); i++) {
                screen.waitFor(0.1);
                up.clear();
                for (View window : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                    StringBuilder text = new StringBuilder();
                    texts(window, text);
                    if (text.toString().contains("people you may know")) {
                        up.add(text.toString());
                    }
                }
                assertTrue(up.toString(), up.size() <= 1);
                seen.addAll(up);
            }
            assertEquals(3, seen.size());
        } finally {
            friendPhone.disconnect();
        }
    }

    /** People you may know, told over IM while the app is in the background, become a notification that opens their list. */
    @Test
    public void mayKnowInTheBackgroundBecomesANotificationThatOpensTheList() throws Exception {
        JSONObject friend = Screen.signUpVisitor();
        XMPPConnection friendPhone = Screen.phoneOf(friend);
        screen = Screen.launch();
        waitOnline(screen);
        try {
            pressBack(screen);
            send(friendPhone, friend, "406", "{\"count\":2,\"source\":4,\"c\":\"2 people you may know\"}");
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            for (int i = 0; i < 50 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
                screen.waitFor(0.1);
            }
            assertEquals(1, shadowOf(nm).getAllNotifications().size());
            shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
            screen.waitFor(1);
            assertEquals(FriMayKnowActivity.class, screen.activity().getClass());
        } finally {
            friendPhone.disconnect();
        }
    }

    /** Quiet hours saved earlier that leave this hour out keep messages from being silenced, after the quiet-hours screen was opened. */
    @Test
    public void quietHoursThatLeaveThisHourOutSilenceNothing() throws Exception {
        int start = (com.ixdevex.pengpeng.utils.TimeUtil.getHour(true) + 1) % 24 + 1;
        new com.ixdevex.pengpeng.utils.PreferenceUtil(RuntimeEnvironment.getApplication(), "setperference")
                .putStringAndCommit("dnd_setting_" + UserConfigs.getUserId(), "1_" + start + "_" + (start % 24 + 1));
        screen = Screen.launch();
        screen.waitFor(1);
        JumpUtils.startActivity(screen.activity(), com.ixdevex.pengpeng.settings.activity.SetDndActivity.class);
        screen.waitFor(1);
        screen.back();
        screen.waitFor(1);
        // what the notifications of new messages ask before they show
        assertFalse(com.ixdevex.pengpeng.settings.DndSettings.getInstance().isDndActive());
    }

    /** A picture of mine forwarded to a stranger is refused with the friend toast. */
    @Test
    public void forwardingAPictureToAStrangerShowsTheFriendToast() throws Exception {
        String stranger = Screen.signUpVisitor().getString("uid");
        ChatModel picture = new ChatModel();
        picture.setMsgWith(stranger);
        picture.setMsgId("p1");
        picture.setSubType(3);
        picture.setFromto(0);
        picture.setMsgText("{\"c\":\"https://upload.example/files/1.png\"}");
        picture.setCreateTime(1000);
        UserConfigs.getUserDao().save(picture);
        ChatlistDao.getInstance().updateForMessage(UserConfigs.getUserDao().findFirstWhere(ChatModel.class, WhereBuilder.b("msgId", "=", "p1")));
        screen = Screen.launch();
        screen.waitFor(1);
        ChatUserInfo info = new ChatUserInfo();
        info.setUid(stranger);
        JumpUtils.jumpToChat((com.ixdevex.pengpeng.base.BaseActivity) screen.activity(), info);
        screen.settle();
        screen.longClick("picture_right_bubble");
        screen.click("Forward");
        screen.waitFor(1);
        assertEquals(RecentContactsActivity.class, screen.activity().getClass());
        ListView contacts = (ListView) screen.find("list");
        int row = 1;
        while (!stranger.equals(((ChatListModel) contacts.getItemAtPosition(row)).getFuid())) {
            row++;
        }
        contacts.performItemClick(contacts.getChildAt(row), row, contacts.getItemIdAtPosition(row));
        screen.settle();
        screen.click("OK");
        assertTrue(waitForWindowText(screen, screen.activity().getString(R.string.send_exceeds_the_limit)));
    }

    static void send(XMPPConnection phone, JSONObject from, String mType, String body) throws Exception {
        phone.sendPacket(ImMsgUtils.toPacket(pack(from, mType, body)));
    }

    /** The app's own packet of that type and body, from that user to me. */
    static ImMsgPack pack(JSONObject from, String mType, String body) {
        ImMsgPack pack = new ImMsgPack();
        pack.setExtra(from.getString("uid"));
        pack.setTo(UserConfigs.getUserId());
        pack.setMType(mType);
        pack.setBody(body);
        return pack;
    }

    static boolean waitForWindowText(Screen screen, String text) throws Exception {
        for (int i = 0; i < 50; i++) {
            if (windowTexts().contains(text)) {
                return true;
            }
            screen.waitFor(0.1);
        }
        return false;
    }

    /** A Getui message that arrives while the app is closed becomes a notification; tapping it opens the chat with its sender. */
    @Test
    public void aPushMessageInTheBackgroundBecomesANotificationThatOpensTheChat() throws Exception {
        screen = Screen.launch();
        screen.waitFor(1);
        pressBack(screen);
        assertTrue(PengpengApplication.getTopActivity().isAppMovedBack());
        pushGetui("{\"aps\":{\"alert\":{\"r\":\"" + me.getString("uid") + "\",\"s\":\"20002\",\"g\":\"0\",\"t\":\"1\","
                + "\"title\":\"Anna\",\"body\":\"are you there?\",\"d\":1000}}}");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("are you there?", shadowOf(n).getContentText().toString());

        n.contentIntent.send();
        screen.waitFor(1);
        assertEquals(ChatActivity.class, screen.activity().getClass());
        assertTrue(((ChatActivity) screen.activity()).isCurrentChat("20002"));
    }

    /** A message for another account is dropped; a notification Xiaomi showed opens the chat when tapped. */
    @Test
    public void pushMessagesForAnotherUserAreDroppedAndATappedXiaomiNotificationOpensTheChat() throws Exception {
        pushGetui("{\"aps\":{\"alert\":{\"r\":\"99999\",\"s\":\"20002\",\"g\":\"0\",\"t\":\"1\",\"body\":\"not for me\",\"d\":1001}}}");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        screen = Screen.launch();
        screen.waitFor(1);
        Intent tapped = new Intent(MiPushClient.ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        tapped.putExtra("content", "{\"aps\":{\"alert\":{\"r\":\"" + me.getString("uid") + "\",\"s\":\"20003\",\"g\":\"0\",\"t\":\"1\",\"body\":\"hi\"}}}");
        tapped.putExtra("notified", true);
        RuntimeEnvironment.getApplication().sendBroadcast(tapped);
        screen.waitFor(1);
        assertEquals(ChatActivity.class, screen.activity().getClass());
        assertTrue(((ChatActivity) screen.activity()).isCurrentChat("20003"));
    }

    /** The back key on the main screen, which sends the app to the background. */
    static void pressBack(Screen screen) {
        screen.activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.activity().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        screen.settle();
    }

    /** Hands a pass-through message to the app's Getui receiver as the push service does, then lets the notification post. */
    static void pushGetui(String payload) {
        Intent intent = new Intent(PushManager.ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("action", PushConsts.GET_MSG_DATA);
        intent.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }


    /** Once IM connects, the main screen checks the user in for the day: the day count comes back from the server, and the points earned show in the mall's wallet. */
    @Test
    public void theDailyCheckInRunsOnceImConnects() throws Exception {
        screen = Screen.launch();
        waitOnline(screen);
        String uid = me.getString("uid");
        String days = null;
        for (int i = 0; i < 50 && days == null; i++) {
            screen.waitFor(0.1);
            days = ACache.getInstance(screen.activity()).getAsString("checkin_day_num" + uid + uid);
        }
        assertEquals("1", days);
        screen.click("tab_view_3");
        screen.click(screen.activity().getString(R.string.str_more_dec));
        screen.waitFor(1);
        assertEquals("1", Screen.text(screen.find("integral_count_top")));
    }

    /** The position from the location setting is uploaded and, once the server has it, kept as confirmed. */
    @Test
    public void theLocationFromTheSettingIsUploadedFromTheMainScreen() throws Exception {
        System.setProperty("pengpeng.location.lat", "31.2304");
        System.setProperty("pengpeng.location.lng", "121.4737");
        // a fresh process: the location manager of an earlier test's app is not reused
        java.lang.reflect.Field lbs = PengpengApplication.class.getDeclaredField("lbsManager");
        lbs.setAccessible(true);
        lbs.set(null, null);
        try {
            screen = Screen.launch();
            LBSModel stored = new LBSModel();
            for (int i = 0; i < 80 && stored.getState() != 1; i++) {
                screen.waitFor(0.1);
                // the user's own copy, which the server's confirmation marks
                String saved = UserConfigs.getPreferences("lbs").getString("uid" + me.getString("uid"), null);
                if (saved != null) {
                    stored.parseJson(new Json(saved));
                }
            }
            assertEquals(1, stored.getState());
            assertEquals(31.2304, stored.getLat(), 1e-6);
            assertEquals(121.4737, stored.getLon(), 1e-6);
        } finally {
            System.clearProperty("pengpeng.location.lat");
            System.clearProperty("pengpeng.location.lng");
        }
    }

    /** The VIP page opens in the app's own web view, which keeps web links and hands other schemes to the app. */
    @Test
    public void theVipPageOpensInTheAppsOwnWebView() throws Exception {
        screen = Screen.launch();
        screen.waitFor(1);
        JumpUtils.startActivity(screen.activity(), ProfileVipActivity.class);
        screen.settle();
        assertEquals(ProfileVipActivity.class, screen.activity().getClass());
        WebView web = (WebView) screen.activity().findViewById(R.id.vipWebview);
        assertTrue(web instanceof PWebview);
        assertEquals("http://vip.app.example/groupshare/vip.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "https://vip.app.example/groupshare/pay.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "pengpeng://pay"));
    }

    /** A picture long-pressed in the VIP web view is saved to the camera folder, and a text toast says so. */
    @Test
    public void aPictureSavedFromTheWebViewShowsTheTextToast() throws Exception {
        String url = Screen.post("http://upload.example/upload/image",
                "--b\r\nContent-Disposition: form-data; name=\"uFile\"; filename=\"p.png\"\r\n\r\nPNG\r\n--b--\r\n", null).getJSONObject("data").getString("url");
        screen = Screen.launch();
        screen.waitFor(1);
        JumpUtils.startActivity(screen.activity(), ProfileVipActivity.class);
        screen.settle();
        WebView web = (WebView) screen.find("vipWebview");
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        // a long press on the page opens its context menu (Robolectric's web view does not turn a press into it)
        web.showContextMenu();
        screen.settle();
        screen.click("Save picture");
        for (int i = 0; i < 50 && !"Saved.".equals(screen.toast()); i++) {
            screen.waitFor(0.1);
        }
        assertEquals("Saved.", screen.toast());
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera" + url.substring(url.lastIndexOf('/')));
        assertEquals("PNG", new String(java.nio.file.Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1));
    }

    /** Opening the settings from the More tab is recorded, and the upload scheduler sends the record to the upload server. */
    @Test
    public void anEventRecordedOnTheMainScreenIsUploaded() throws Exception {
        screen = Screen.launch();
        screen.waitFor(1);
        screen.click("tab_view_3");
        screen.click("Settings");
        JSONObject sent = null;
        // the scheduler starts ten seconds after the app
        for (int i = 0; i < 150 && sent == null; i++) {
            screen.waitFor(0.1);
            for (JSONObject record : MainApi.uploadsForTest()) {
                if ("e_more_page_settings".equals(record.getString("eid"))) {
                    sent = record;
                }
            }
        }
        assertEquals(me.getString("uid"), sent.getString("uid"));
        assertEquals("Android", sent.getString("dv"));
    }

    /** The chat list's opening, whose upload finds no server, is kept and sent on the retry five minutes later. */
    @Test
    public void aRecordWhoseUploadFailsIsSentOnTheRetry() throws Exception {
        screen = Screen.launch();
        screen.waitFor(1);
        BackendServer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        Thread.sleep(2000);
        BackendServer.start();
        assertTrue(MainApi.uploadsForTest().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(300));
        boolean sent = false;
        for (int i = 0; i < 50 && !sent; i++) {
            Thread.sleep(100);
            for (JSONObject record : MainApi.uploadsForTest()) {
                sent |= me.getString("uid").equals(record.getString("uid")) && "e_chat_list_page_open".equals(record.getString("eid"));
            }
        }
        assertTrue(sent);
    }
}
