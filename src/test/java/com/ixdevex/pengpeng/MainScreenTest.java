package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.ui.MainActivity;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.xutils.db.sqlite.WhereBuilder;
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

    /** InitActivity sends a logged-in user to the main screen; each tab shows its page, More shows the menu. */
    @Test
    public void aLoggedInUserStartsOnTheMainScreenAndReachesEachTab() throws Exception {
        Screen screen = Screen.launch();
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

    /** Two unread messages from one peer, the list row stored through ChatlistDao as a received message is. */
    static void storeConversation() throws Exception {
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
        }
        ChatlistDao.getInstance().updateForMessage(UserConfigs.getUserDao().findFirstWhere(ChatModel.class,
                WhereBuilder.a("msgId", "=", "m1")));
    }

    /** Rows stored through ChatlistDao show the last message, and the unread count shows on the tab. */
    @Test
    public void theChatListShowsTheLastMessageAndTheUnreadCount() throws Exception {
        storeConversation();
        Screen screen = Screen.launch();
        screen.waitFor(2);
        assertEquals("2", ((TextView) screen.find("count_badge_3")).getText().toString());
        assertTrue(screen.find("hello 1").isShown());
    }

    /** A long press on a conversation offers Delete, which takes the row off the list. */
    @Test
    public void deletingAConversationRemovesItsRow() throws Exception {
        storeConversation();
        Screen screen = Screen.launch();
        screen.waitFor(2);
        ListView list = (ListView) screen.find("chatlist_listview");
        View row = (View) screen.find("hello 1").getParent();
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        screen.settle();
        screen.click("Delete");
        screen.waitFor(1);
        for (View v : screen.views()) {
            assertFalse("hello 1".equals(Screen.text(v)));
        }
    }
}
