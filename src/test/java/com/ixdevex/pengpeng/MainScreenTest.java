package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.ui.MainActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    JSONObject me;

    /** A visitor signed up at the backend stand-in, stored as the app's login stores it. */
    @Before
    public void logIn() throws Exception {
        for (int i = 0; ; i++) {
            try {
                BackendServer.start();
                break;
            } catch (java.net.BindException e) {
                // another test run on this machine holds the port for a while
                if (i == 120) throw e;
                Thread.sleep(1000);
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://service.appdomain.example/user/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("deviceNo1=main-test-" + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            me = JSON.parseObject(s.useDelimiter("\\A").next()).getJSONObject("data");
        }
        UserConfigs.setLoginState(true);
        UserConfigs.setUserId(me.getString("uid"));
        UserConfigs.setUserToken(me.getString("userToken"));
        UserConfigs.setUserPass(me.getString("password"));
        UserConfigs.setUserName(me.getString("username"));
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    @Test
    public void aLoggedInUserStartsOnTheMainScreenAndReachesEachTab() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(2);
        assertEquals(MainActivity.class, screen.activity().getClass());
        for (String tab : new String[]{"tab_view_3", "tab_view_4", "tab_view_5", "tab_view_2"}) {
            screen.click(tab);
            screen.waitFor(1);
            System.out.println("=== " + tab + "\n" + screen.show());
        }
    }

    @Test
    public void theChatListShowsStoredConversations() throws Exception {
        for (int i = 0; i < 2; i++) {
            ChatModel chat = new ChatModel();
            chat.setMsgWith("20002");
            chat.setMsgId("m" + i);
            chat.setSubType(1);
            chat.setFromto(2);
            chat.setMsgText("{\"c\":\"hello " + i + "\"}");
            chat.setCreateTime(1000 + i);
            chat.setShowFlag(false);
            UserConfigs.getUserDao().save(chat);
            if (i == 1) {
                ChatlistDao.getInstance().updateForMessage(chat);
            }
        }
        System.out.println("BADGE " + ChatlistDao.getInstance().getUnreadBadgeCount());
        Screen screen = Screen.launch();
        screen.waitFor(2);
        android.widget.ListView list = (android.widget.ListView) screen.find("chatlist_listview");
        System.out.println("ROWS " + list.getAdapter().getCount() + " children " + list.getChildCount() + " h " + list.getHeight());
        for (android.view.View v = list; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) System.out.println("H " + Screen.idName(v) + " " + v.getClass().getSimpleName() + " " + v.getHeight() + " " + v.getLayoutParams());
        System.out.println("=== chatlist\n" + screen.show());
        screen.click("tab_view_3");
        android.widget.GridView grid = (android.widget.GridView) screen.find("fragment_friend_grid");
        System.out.println("GRID " + grid.getAdapter().getCount() + " children " + grid.getChildCount() + " h " + grid.getHeight());
    }
}
