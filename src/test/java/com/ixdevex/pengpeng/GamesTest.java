package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.game.game.play.PlayGameActivity;
import com.ixdevex.pengpeng.v3.ui.GameListActivity;
import com.ixdevex.pengpeng.v3.ui.GameSquareActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    private String uid;

    /** A visitor account on the backend stand-in, stored the way the app's login code stores it. */
    private void logIn() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://api.app.example/user/register").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("deviceNo1=" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject data;
        try (InputStream in = http.getInputStream()) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
        uid = data.getString("uid");
        UserConfigs.setUserId(uid);
        UserConfigs.setUserToken(data.getString("userToken"));
        UserConfigs.setUserPass(data.getString("password"));
        UserConfigs.setLoginState(true);
    }

    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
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

    /** The game square lists the hot games, the one with most players first. */
    @Test
    public void gameSquareShowsTheHotGames() throws Exception {
        Screen screen = open(GameSquareActivity.class);
        System.out.println(screen.show());
        assertEquals(GameSquareActivity.class, screen.activity().getClass());
        screen.find("Quick Answer");
        screen.find("Truth or Dare");
    }

    /** The game list shows the games by type. */
    @Test
    public void gameListShowsTheGamesByType() throws Exception {
        Screen screen = open(GameListActivity.class);
        System.out.println(screen.show());
        assertEquals(GameListActivity.class, screen.activity().getClass());
        screen.find("Who Am I");
    }

    /** A tap on a hot game opens the play screen, whose web view loads the game from its own server. */
    @Test
    public void playAGameFromTheSquare() throws Exception {
        Screen screen = open(GameSquareActivity.class);
        screen.click("Quick Answer");
        screen.waitFor(1);
        System.out.println(screen.show());
        assertEquals(PlayGameActivity.class, screen.activity().getClass());
        WebView web = (WebView) screen.find("play_web_view");
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://game.app.example/play/102"));
    }
}
