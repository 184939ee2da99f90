package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.ixdevex.backend.BackendServer;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.game.game.play.PlayGameActivity;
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
}
