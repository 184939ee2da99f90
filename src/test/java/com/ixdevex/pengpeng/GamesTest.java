package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.ixdevex.backend.BackendServer;
import com.ixdevex.backend.GameApi;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.pengpeng.game.game.gamerecod.GameRecodActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.chat.share.recent.RecentContactsActivity;
import com.ixdevex.pengpeng.game.game.play.PlayGameActivity;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.v3.ui.GameListActivity;
import com.ixdevex.pengpeng.v3.ui.GameSquareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    private String uid;

    private void logIn() throws Exception {
        uid = Screen.logInAsNewVisitor();
    }

    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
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

    /** The game square lists the hot games, the one with most players first. */
    @Test
    public void gameSquareShowsTheHotGames() throws Exception {
        Screen screen = open(GameSquareActivity.class);
        assertEquals(GameSquareActivity.class, screen.activity().getClass());
        GridView grid = (GridView) screen.find("gridView");
        assertEquals("Quick Answer", Screen.text(row(grid, 1).findViewById(R.id.nameText)));
        assertEquals("Truth or Dare", Screen.text(row(grid, 2).findViewById(R.id.nameText)));
        assertEquals("Who Am I", Screen.text(row(grid, 3).findViewById(R.id.nameText)));
    }

    /** The game list shows the games by type. */
    @Test
    public void gameListShowsTheGamesByType() throws Exception {
        Screen screen = open(GameListActivity.class);
        assertEquals(GameListActivity.class, screen.activity().getClass());
        screen.find("Who Am I");
    }

    /** A tap on a hot game opens the play screen, whose web view loads the game from its own server. */
    @Test
    public void playAGameFromTheSquare() throws Exception {
        Screen screen = open(GameSquareActivity.class);
        row((GridView) screen.find("gridView"), 1).findViewById(R.id.layout_games_item).performClick();
        screen.settle();
        screen.waitFor(1);
        assertEquals(PlayGameActivity.class, screen.activity().getClass());
        WebView web = (WebView) screen.find("play_web_view");
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://game.app.example/play/102"));
    }

    /** The game records: the games the user started, and on the other tab the ones the user answered. */
    @Test
    public void gameRecordsListStartedAndAnsweredGames() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        logIn();
        GameApi.addRecordForTest(uid, "originator", "101", "My dare");
        GameApi.addRecordForTest(uid, "actor", "102", "Quiz I answered");
        GameApi.addRecordForTest("1", "originator", "103", "Someone else's");
        JumpUtils.jumpTo((com.ixdevex.pengpeng.base.BaseActivity) screen.activity(), GameRecodActivity.class);
        screen.settle();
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

    /** The game page asks to share its result: the share panel opens, and "PengPeng" sends it to the chats to pick a contact. */
    @Test
    public void shareAGameResultToContacts() throws Exception {
        Screen screen = open(GameSquareActivity.class);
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
        GameShareModel shared = screen.activity().getIntent().getParcelableExtra("play_game_share_object");
        assertEquals("http://game.app.example/play/102?result=7", shared.getShortOriginUrl());
        assertEquals(300, screen.activity().getIntent().getIntExtra("type", 0));
    }
}
