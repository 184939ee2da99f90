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
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.ImMsgUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import android.app.Service;
import android.content.Intent;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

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

    /** The main screen starts MainService; Robolectric starts no services itself, so the test runs it. */
    static Screen launchWithIm() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(2);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create();
        return screen;
    }

    @Test
    public void openingAChatWithAFriendShowsTheChat() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(2);
        JumpUtils.jumpToChat((BaseActivity) screen.activity(), friendInfo());
        screen.settle();
        assertEquals(ChatActivity.class, screen.activity().getClass());
        assertTrue(screen.find("chat_say_input").isShown());
    }

    @Test
    public void aTextSentInTheChatReachesTheFriendAndStaysInTheHistory() throws Exception {
        XMPPConnection friendPhone = new XMPPTCPConnection(new ConnectionConfiguration("chat.messenger.example", 5222));
        friendPhone.connect();
        friendPhone.login(friend.getString("uid"), friend.getString("password"));
        PacketCollector inbox = friendPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        Screen screen = launchWithIm();
        JumpUtils.jumpToChat((BaseActivity) screen.activity(), friendInfo());
        screen.settle();
        screen.waitFor(3);
        screen.type("chat_say_input", "hello friend");
        screen.click("chat_say_send");
        Message received = null;
        for (int i = 0; i < 100 && received == null; i++) {
            screen.waitFor(0.1);
            received = (Message) inbox.pollResult();
        }
        assertTrue(received != null && received.getBody().contains("hello friend"));
        // the friend's phone answers with the app's own packet for a text
        ImMsgPack answer = new ImMsgPack();
        answer.setExtra(friend.getString("uid"));
        answer.setTo(me.getString("uid"));
        answer.setMType("1");
        answer.setBody("{\"c\":\"hello back\"}");
        friendPhone.sendPacket(ImMsgUtils.toPacket(answer));
        screen.waitFor(3);
        friendPhone.disconnect();
        ChatActivity chat = (ChatActivity) screen.activity();
        String history = "";
        for (ImBaseModel m : chat.chatManager.chatEngine.loadRecentChats(friendInfo(), 10)) {
            if (m instanceof ChatModel) {
                history += ((ChatModel) m).getFromto() + ":" + ((ChatModel) m).getMsgText1() + ";";
            }
        }
        assertTrue(history, history.contains("0:hello friend;") && history.contains("1:hello back;"));
    }
}
