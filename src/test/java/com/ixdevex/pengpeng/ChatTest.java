package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.chat.ChatUserInfo;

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

/** Needs the IM host stand-in running: bash stubs/xmpp/start.sh */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    JSONObject me;
    JSONObject friend;

    @Before
    public void signUpTwoUsers() throws Exception {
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
        me = signUp("chat-test-me-" + System.nanoTime());
        friend = signUp("chat-test-friend-" + System.nanoTime());
        UserConfigs.setLoginState(true);
        UserConfigs.setUserId(me.getString("uid"));
        UserConfigs.setUserToken(me.getString("userToken"));
        UserConfigs.setUserPass(me.getString("password"));
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    /** A visitor's sign-up at the backend stand-in, which also makes the IM account. */
    static JSONObject signUp(String device) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://service.appdomain.example/user/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("deviceNo1=" + device).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return JSON.parseObject(s.useDelimiter("\\A").next()).getJSONObject("data");
        }
    }

    ChatUserInfo friendInfo() {
        ChatUserInfo info = new ChatUserInfo();
        info.setUid(friend.getString("uid"));
        info.setDisplayName("friend");
        return info;
    }

    @Test
    public void openingAChatWithAFriendShowsTheChat() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(2);
        JumpUtils.jumpToChat((BaseActivity) screen.activity(), friendInfo());
        screen.settle();
        System.out.println(screen.show());
        assertEquals(ChatActivity.class, screen.activity().getClass());
        assertTrue(screen.find("chat_say_input").isShown());
    }
}
