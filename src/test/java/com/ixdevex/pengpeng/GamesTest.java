package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.backend.GameApi;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.ImMsgUtils;
import com.ixdevex.pplib.im.ShakePack;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.game.game.gamerecod.GameRecodActivity;
import com.ixdevex.pengpeng.game.shake.ShakeSingleGameActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.chat.share.recent.RecentContactsActivity;
import com.ixdevex.pengpeng.game.game.play.PlayGameActivity;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.v3.ui.GameListActivity;
import com.ixdevex.pengpeng.v3.ui.GameSquareActivity;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;


@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    private String uid;

    private void logIn() throws Exception {
        uid = Screen.logInAsNewVisitor();
    }

    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
        // no earlier test's login left: its token is one this backend does not know, whose failed auto login would log out mid-test
        UserConfigs.setLoginState(false);
    }

    @After
    public void stopBackend() {
        Screen.closeAll();
        // the app's own sign-out ends the IM login, which the next test's new user would clash with
        ImMsg.disconnect();
        BackendServer.stop();
    }

    /** Starts the app, logs in, and opens the screen the way the app's own buttons do (JumpUtils). */
    private Screen open(Class<?> activity) throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        logIn();
        JumpUtils.startActivity(screen.activity(), activity);
        screen.settle();
        screen.waitFor(1);
        return screen;
    }

    /**
     * The row at a position as the app's adapter builds it: the square's grid lays out no rows under
     * Robolectric here (its window stays hidden), so rows are taken from the adapter.
     */
    private static View row(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * The game square lists the hot games, the one with most players first; a hot game's row shows the icon that
     * the square's answer names for it, as the server serves it.
     */
    @Test
    public void gameSquareShowsTheHotGames() throws Exception {
        Screen screen = open(GameSquareActivity.class);
        assertEquals(GameSquareActivity.class, screen.activity().getClass());
        GridView grid = (GridView) screen.find("gridView");
        View first = row(grid, 1);
        assertEquals("Quick Answer", Screen.text(first.findViewById(R.id.nameText)));
        assertEquals("Truth or Dare", Screen.text(row(grid, 2).findViewById(R.id.nameText)));
        assertEquals("Who Am I", Screen.text(row(grid, 3).findViewById(R.id.nameText)));
        android.widget.ImageView icon = (android.widget.ImageView) first.findViewById(R.id.gameIcon);
        screen.waitFor(2);
        JSONObject square = Screen.post("http://webapi.app.example/newGame/getAllGameInfoForSquare", null,
                UserConfigs.getUserToken()).getJSONObject("data");
        String url = JSON.parseArray(square.getString("hotGameList")).getJSONObject(0).getString("icon");
        android.graphics.Bitmap served = android.graphics.BitmapFactory.decodeStream(new java.net.URL(url).openStream());
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(served.getPixel(served.getWidth() / 2, served.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /** A request of another type than NORMAL, the square's asked for as a preload, is sent and answered too. */
    @Test
    public void aPreloadRequestIsAnsweredToo() throws Exception {
        Screen screen = Screen.launch();
        logIn();
        com.ixdevex.pplib.dao.RequestModel model = new com.ixdevex.pplib.dao.RequestModel();
        model.context = screen.activity();
        model.url = "http://webapi.app.example/newGame/getAllGameInfoForSquare";
        model.requestType = com.ixdevex.pplib.dao.RequestManager.RequestType.PRELOAD;
        final org.json.JSONObject[] answer = new org.json.JSONObject[1];
        com.ixdevex.pengpeng.dao.RequestUtils.sendJsonRequest(model, response -> answer[0] = response);
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            screen.waitFor(0.1);
        }
        assertEquals("N000000", answer[0].getString("code"));
    }

    /**
     * The game square lists my games in the order of the backend's square answer, each in its row, and its
     * battle banner is titled with the count of players (two) and has its two buttons; the
     * activity banner shows.
     */
    @Test
    public void gameSquareShowsMyGamesAndThePlayersBanners() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        logIn();
        GameApi.addRecordForTest(uid, "actor", "102", "Quiz I answered");
        GameApi.addRecordForTest(uid, "originator", "101", "My dare");
        GameApi.addRecordForTest(Screen.signUpVisitor().getString("uid"), "actor", "101", "Another's dare");
        JumpUtils.startActivity(screen.activity(), GameSquareActivity.class);
        screen.settle();
        screen.waitFor(1);
        JSONObject square = Screen.post("http://webapi.app.example/newGame/getAllGameInfoForSquare", null,
                UserConfigs.getUserToken()).getJSONObject("data");
        JSONArray myGames = JSON.parseArray(square.getString("myGameList"));
        GridView mine = (GridView) screen.find("gridView_game_center_games");
        assertEquals(myGames.size(), mine.getAdapter().getCount());
        for (int i = 0; i < myGames.size(); i++) { // each of my games shows in its own row, none covered
            assertEquals(myGames.getJSONObject(i).getString("name"), Screen.text(mine.getChildAt(i).findViewById(R.id.nameText)));
            assertTrue(mine.getChildAt(i).getBottom() <= mine.getHeight());
        }
        assertEquals("2 people are playing", Screen.text(screen.find("tv_title_game_square_new_battle")));
        screen.find("Random match");
        screen.find("Invite a friend");
        screen.find("rl_root_game_square_new_activity");
    }

    /**
     * The battle banner's picture shows inside the screen, and its Random match and Invite a friend open the
     * pages that the square's answer names for them: the play screen's web view, shown, loads each.
     */
    @Test
    public void theBattleButtonsOpenTheirPages() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        logIn();
        for (int i = 0; i < 3; i++) {
            GameApi.addRecordForTest(i == 0 ? uid : Screen.signUpVisitor().getString("uid"), "actor", "101", "A dare");
        }
        JumpUtils.startActivity(screen.activity(), GameSquareActivity.class);
        screen.settle();
        screen.waitFor(1);
        android.view.ViewGroup row = (android.view.ViewGroup) screen.find("rcv_game_square_new_battle");
        assertTrue(row.getChildAt(row.getChildCount() - 1).getRight() <= row.getWidth()); // the last picture is not cut off
        JSONObject battle = JSON.parseObject(Screen.post("http://webapi.app.example/newGame/getAllGameInfoForSquare", null,
                UserConfigs.getUserToken()).getJSONObject("data").getString("battleBanner"));
        for (String button : new String[]{"Random match", "Invite a friend"}) {
            screen.click(button);
            String url = shadowOf((WebView) screen.waitFor("play_web_view", 10)).getLastLoadedUrl();
            assertEquals(battle.getString(button.startsWith("Random") ? "randomBattleUrl" : "inviteBattleUrl"), url);
            screen.click("Back");
        }
    }

    /** The game list shows the games by type; a tap on one opens it. */
    @Test
    public void gameListShowsTheGamesByType() throws Exception {
        Screen screen = open(GameListActivity.class);
        assertEquals(GameListActivity.class, screen.activity().getClass());
        screen.waitFor(5); // the list comes from the backend
        ExpandableListView games = (ExpandableListView) screen.find("list");
        games.setSelection(games.getCount() - 1); // scrolled past the recommended games' banner to the list's end
        screen.settle();
        screen.waitFor("Who Am I", 10);
        screen.click("Who Am I");
        screen.waitFor(1);
        assertEquals(PlayGameActivity.class, screen.activity().getClass());
        assertTrue(shadowOf((WebView) screen.find("play_web_view")).getLastLoadedUrl().startsWith("http://game.app.example/play/103"));
    }

    /** A tap on a hot game opens the play screen, whose web view loads the game from its own server; its Back returns. */
    @Test
    public void playAGameFromTheSquare() throws Exception {
        Screen screen = open(GameSquareActivity.class);
        screen.click("Quick Answer");
        screen.waitFor(1);
        assertEquals(PlayGameActivity.class, screen.activity().getClass());
        WebView web = (WebView) screen.find("play_web_view");
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://game.app.example/play/102"));
        screen.click("Back");
        assertEquals(GameSquareActivity.class, screen.activity().getClass());
    }

    /** The square's entries to the whole game list and to the game records open the pages the server names. */
    @Test
    public void theSquareOpensTheGameListAndTheRecords() throws Exception {
        Screen screen = open(GameSquareActivity.class);
        screen.click(screen.activity().getString(R.string.game_square_all_games));
        screen.waitFor(1);
        assertEquals("http://game.app.example/list", shadowOf((WebView) screen.find("play_web_view")).getLastLoadedUrl());
        screen.click("Back");
        screen.click(screen.activity().getString(R.string.set_badge_game_record_text));
        screen.waitFor(1);
        assertEquals("http://social.app.example/game-record/index.html", shadowOf((WebView) screen.find("play_web_view")).getLastLoadedUrl());
    }

    /** The game list's game records: the games the user started, and on the other tab the ones the user answered. */
    @Test
    public void gameRecordsListStartedAndAnsweredGames() throws Exception {
        Screen screen = open(GameListActivity.class);
        GameApi.addRecordForTest(uid, "originator", "101", "My dare");
        GameApi.addRecordForTest(uid, "actor", "102", "Quiz I answered");
        GameApi.addRecordForTest("1", "originator", "103", "Someone else's");
        screen.click(screen.activity().getString(R.string.set_badge_game_record_text));
        screen.waitFor(1);
        assertEquals(GameRecodActivity.class, screen.activity().getClass());
        screen.find("My dare");
        assertTrue(screen.show(), !screen.show().contains("Someone else's"));
        screen.click("gprp_play_layout");
        screen.waitFor(1);
        screen.find("Quiz I answered");
        assertTrue(!screen.show().contains("My dare"));
    }

    /** A long press on a record offers Delete; the record goes from the list and from the server. */
    @Test
    public void gameRecordDeleted() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        logIn();
        GameApi.addRecordForTest(uid, "originator", "101", "My dare");
        GameApi.addRecordForTest(uid, "originator", "102", "My quiz");
        JumpUtils.jumpTo((com.ixdevex.pengpeng.base.BaseActivity) screen.activity(), GameRecodActivity.class);
        screen.settle();
        screen.waitFor(1);
        screen.longClick("My dare");
        screen.click("Delete");
        screen.waitFor(1);
        screen.find("My quiz");
        assertTrue(screen.show(), !screen.show().contains("My dare"));
        screen.back();
        JumpUtils.jumpTo((com.ixdevex.pengpeng.base.BaseActivity) screen.activity(), GameRecodActivity.class);
        screen.settle();
        screen.waitFor(1);
        assertTrue(screen.show(), !screen.show().contains("My dare"));
    }

    /**
     * The game page asks to share its result: the share panel opens, "Friends" there opens the recent chats, and the
     * result sent to the friend picked there reaches them as a game message.
     */
    @Test
    public void shareAGameResultToContacts() throws Exception {
        logIn();
        JSONObject friend = Screen.signUpVisitor();
        XMPPConnection phone = Screen.phoneOf(friend);
        PacketCollector inbox = phone.createPacketCollector(new PacketTypeFilter(Message.class));
        Screen screen = shareAGameResultTo(friend, phone);
        String received = screen.receivedUntil(inbox, "result=7");
        phone.disconnect();
        // the player of the game shares its page; the host's and the app's receipts of the hello come too
        assertTrue(received, received.contains("{\"c\":{\"linkStatus\":\"actor\",\"shortOriginUrl\":\"http:\\/\\/game.app.example\\/play\\/102?result=7\"}}"));
    }

    /**
     * My game card in the chat with the friend (the game's result that I shared with them), forwarded from its menu
     * to the friend, reaches them as a game card again.
     */
    @Test
    public void myGameCardForwardedFromTheChatReachesTheFriend() throws Exception {
        logIn();
        JSONObject friend = Screen.signUpVisitor();
        XMPPConnection phone = Screen.phoneOf(friend);
        PacketCollector inbox = phone.createPacketCollector(new PacketTypeFilter(Message.class));
        Screen screen = shareAGameResultTo(friend, phone);
        ChatUserInfo info = new ChatUserInfo();
        info.setUid(friend.getString("uid"));
        info.setDisplayName("friend");
        JumpUtils.jumpToChat((BaseActivity) screen.activity(), info);
        screen.waitFor(1);
        screen.longClick("game_content_container");
        screen.click("Forward");
        screen.waitFor("name", 5);
        screen.click(friend.getString("username"));
        screen.click("OK");
        assertEquals(screen.activity().getString(R.string.send_ok), screen.toast());
        // the shared card and its forwarded copy, each a game card with the game's page
        java.util.Set<String> cards = new java.util.HashSet<>();
        for (int i = 0; i < 100 && cards.size() < 2; i++) {
            screen.waitFor(0.1);
            for (Message m; (m = (Message) inbox.pollResult()) != null; ) {
                if (m.getBody() != null && m.getBody().contains("play\\/102?result=7")) {
                    cards.add(m.getPacketID());
                }
            }
        }
        phone.disconnect();
        assertEquals(cards.toString(), 2, cards.size());
    }

    /**
     * The game page asks to share its result: the share panel opens, "Friends" there opens the recent chats, and the
     * result is sent to the friend, my contact, picked there; the friend's PHONE has said hello, so that they are
     * among the recent chats.
     */
    private Screen shareAGameResultTo(JSONObject friend, XMPPConnection phone) throws Exception {
        Screen.post("http://api.example/addContact/", "uid1=" + uid + "&uid2=" + friend.getString("uid"), null);
        com.ixdevex.pengpeng.dao.users.UserDaoImpl.contactsSynced = false;
        Screen screen = Screen.launch();
        screen.waitFor(2);
        ChatTest.waitForIm(screen);
        ImMsgPack hello = new ImMsgPack();
        hello.setExtra(friend.getString("uid"));
        hello.setTo(uid);
        hello.setMType("1");
        hello.setBody("{\"c\":\"hello\"}");
        screen.sendFrom(phone, ImMsgUtils.toPacket(hello));
        JumpUtils.startActivity(screen.activity(), GameSquareActivity.class);
        screen.settle();
        screen.waitFor(1);
        row((GridView) screen.find("gridView"), 1).findViewById(R.id.layout_games_item).performClick();
        screen.settle();
        screen.waitFor(1);
        WebView web = (WebView) screen.find("play_web_view");
        String result = "{\"url\":\"http://game.app.example/play/102?result=7\",\"num\":\"3\",\"gowhere\":\"102\"}";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pengpeng://user/gameShare?json=" + result);
        screen.settle();
        View name = screen.find(screen.activity().getString(R.string.share_channel_pengpeng));
        while (name.getId() != R.id.layout) {
            name = (View) name.getParent();
        }
        name.performClick();
        screen.settle();
        assertEquals(RecentContactsActivity.class, screen.activity().getClass());
        screen.waitFor(2);
        // the share panel stays open over the game page behind, so the friend's row is taken from the picker's list
        ListView recent = (ListView) screen.activity().findViewById(R.id.list);
        assertEquals(friend.getString("uid"), ((ChatListModel) recent.getItemAtPosition(1)).getFuid());
        recent.performItemClick(recent.getAdapter().getView(1, null, recent), 1, 0);
        screen.settle();
        screen.click(screen.activity().getString(R.string.sure));
        return screen;
    }

    /**
     * The game page hands its result's share details to the app and shows the title's share button, which opens the share panel,
     * and WeChat there: WeChat is not on this device, so the app says so and tells the page the share failed.
     */
    @Test
    public void shareAGameResultToOtherApps() throws Exception {
        Screen screen = open(GameSquareActivity.class);
        row((GridView) screen.find("gridView"), 1).findViewById(R.id.layout_games_item).performClick();
        screen.settle();
        screen.waitFor(1);
        WebView web = (WebView) screen.find("play_web_view");
        String result = "{\"title\":\"I scored 7\",\"desc\":\"Beat me\",\"url\":\"http://game.app.example/play/102?result=7\"}";
        String details = "{\"userId\":\"" + uid + "\",\"jsCallback\":\"onShared\",\"platform\":{\"pp\":" + result
                + ",\"wechat_friends\":" + result + "}}";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pengpeng://user/buttonShare?json=" + details);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pengpeng://user/showButton?json={\"hide\":\"0\"}");
        screen.settle();
        screen.click("llPpRight");
        // the panel shows its seven channels in three rows: WeChat is the first of the second row
        screen.click(screen.activity().getString(R.string.share_channel_wechat));
        assertEquals("javascript:onShared({\"status\":0,\"platform\":\"WEIXIN\"})", shadowOf(web).getLastLoadedUrl());
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        String shown = "";
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (v.findViewById(R.id.tv_toast_text) instanceof TextView) {
                shown += ((TextView) v.findViewById(R.id.tv_toast_text)).getText();
            }
        }
        assertEquals(screen.activity().getString(R.string.toast_weixin_not_installed), shown);
    }

    /**
     * Two users shake at once: the explore tab's shake button opens the shake screen, which says what to do, the IM
     * host pairs them, and the chat with the other opens; back on the shake screen, the other's name shows.
     */
    @Test
    public void shakeMatchesWithAnotherShaker() throws Exception {
        logIn();
        Screen screen = Screen.launchShakeScreen();
        screen.find(screen.activity().getString(R.string.shake_hint));
        screen.find(screen.activity().getString(R.string.shake_again));
        JSONObject other = Screen.signUp("deviceNo1=" + java.util.UUID.randomUUID() + "&username=Mia");
        ChatUserInfo user = shakeUntilMatched(screen, other, 0);
        assertEquals(other.getString("uid"), user.getUid());
        screen.back();
        assertEquals(ShakeSingleGameActivity.class, screen.activity().getClass());
        assertEquals("Mia", Screen.text(screen.find("nameText")));
    }

    /**
     * A shake game of one kind: the personality test, from a locked level of personal custom (opened as a splash
     * or push jump opens it, which fetches the levels). It pairs the user with another who shakes
     * for that game, and the chat opens for it.
     */
    @Test
    public void aShakeGamePairsPlayersOfThatGame() throws Exception {
        logIn();
        Screen screen = Screen.launch();
        screen.waitFor(2);
        JumpUtils.jumpToMainWithJump((BaseActivity) screen.activity(), "4", null);
        screen.settle();
        screen.waitFor(3); // the page fetches the levels
        screen.click("dirty_tab_1");
        screen.waitFor(2);
        screen.click("lock_cover10");
        JSONObject other = Screen.signUpVisitor();
        ChatUserInfo user = shakeUntilMatched(screen, other, 1);
        assertEquals(other.getString("uid"), user.getUid());
        assertEquals(1, user.getCount());
    }

    /**
     * On the shake screen, another user (logged in to the IM host) shakes for a game type (0: none) with the
     * app's own ShakePack, then the phone shakes; waits for the chat that a match opens and returns whom it is with.
     */
    private static ChatUserInfo shakeUntilMatched(Screen screen, JSONObject other, int gameType) throws Exception {
        assertEquals(ShakeSingleGameActivity.class, screen.activity().getClass());
        XMPPConnection im = Screen.phoneOf(other);
        try {
            im.sendPacket(new ShakePack(2, 0, 0, gameType).getPacket());
            screen.shake();
            for (int i = 0; i < 15 && !(screen.activity() instanceof ChatActivity); i++) {
                screen.waitFor(1);
            }
        } finally {
            im.disconnect();
        }
        assertEquals(ChatActivity.class, screen.activity().getClass());
        return (ChatUserInfo) screen.activity().getIntent().getSerializableExtra("chatUserInfo");
    }
}
