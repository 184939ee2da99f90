package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chat.ChatImageActivity;
import com.ixdevex.pengpeng.game.game.play.PlayGameActivity;
import com.ixdevex.pengpeng.v3.ui.ChatSayHiActivity;
import com.ixdevex.pengpeng.v3.ui.FriApplyActivity;
import com.ixdevex.pengpeng.model.v3.ChatImageModel;
import com.ixdevex.pengpeng.aaclow.AmrPlayer;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.dao.im.ImNotification;
import com.ixdevex.pengpeng.dao.im.ImSoundManager;
import com.ixdevex.pengpeng.dao.im.version.MsgVersionDaoImpl;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.im.MsgVersionModel;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.ImMsgUtils;
import com.ixdevex.ppim.im.utils.Json;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;


import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.SoundPool;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Needs the IM host stand-in running: bash stubs/xmpp/start.sh */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MicrophoneShadow.class)
public class ChatTest {

    JSONObject me;
    JSONObject friend;
    Screen screen;

    @Before
    public void signUpTwoUsers() throws Exception {
        Screen.startBackend();
        me = Screen.signUpVisitor();
        friend = Screen.signUpVisitor();
        Screen.logIn(me);
    }

    @After
    public void stop() {
        // the service's own teardown ends its IM login and event subscription, which the next
        // test's new user (same uid on a fresh backend) would clash with
        if (screen != null) {
            screen.close();
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("ImEngine.Daemon")) {
                try {
                    t.join(8000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        BackendServer.stop();
    }

    ChatUserInfo friendInfo() {
        ChatUserInfo info = new ChatUserInfo();
        info.setUid(friend.getString("uid"));
        info.setDisplayName("friend");
        return info;
    }

    /** The main screen starts MainService, which logs in to the IM host. */
    Screen launchWithIm() throws Exception {
        screen = Screen.launch();
        screen.waitFor(2);
        return screen;
    }

    /** The friend's phone on the IM host; with receipts on it confirms each message as the app's own Xmpp does. */
    XMPPConnection friendPhone(boolean receipts) throws Exception {
        XMPPConnection phone = Screen.phoneOf(friend);
        if (receipts) {
            DeliveryReceiptManager.getInstanceFor(phone).enableAutoReceipts();
        }
        return phone;
    }

    Screen chatWithFriend() throws Exception {
        launchWithIm();
        JumpUtils.jumpToChat((BaseActivity) screen.activity(), friendInfo());
        screen.settle();
        waitForIm(screen);
        return screen;
    }

    /** The chat loads its history again on a thread of its own as it resumes and after each send, and shows it when it answers: those answers are in. */
    static void waitForHistory(Screen screen) throws InterruptedException {
        for (int i = 0; i < 200 && loadingHistory(); i++) {
            screen.waitFor(0.1);
        }
        screen.waitFor(0.1);
    }

    /** Whether the chat's history thread is at work, not waiting for its next load. */
    static boolean loadingHistory() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().equals("ChatEngine.queryChatRecords") && !Arrays.toString(thread.getValue()).contains("getTask")) {
                return true;
            }
        }
        return false;
    }

    /** The app logs in to the IM host a few seconds after the main screen starts its service. */
    static void waitForIm(Screen screen) throws InterruptedException {
        for (int i = 0; i < 150 && !ImMsg.isConnected(); i++) {
            screen.waitFor(0.1);
        }
    }

    /** Whether V's middle stands in the right half of the screen: my side of a chat. */
    static boolean onTheRight(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[0] + v.getWidth() / 2 > v.getRootView().getWidth() / 2;
    }

    /** Whether LEFT stands beside RIGHT, at its left and level with it, both shown whole inside the screen. */
    static boolean beside(View left, View right) {
        int[] l = new int[2];
        int[] r = new int[2];
        left.getLocationOnScreen(l);
        right.getLocationOnScreen(r);
        return left.getWidth() > 0 && right.getWidth() > 0 && l[0] >= 0 && l[0] + left.getWidth() <= r[0]
                && r[0] + right.getWidth() <= right.getRootView().getWidth()
                && l[1] < r[1] + right.getHeight() && r[1] < l[1] + left.getHeight();
    }

    /** The avatar of ID in MESSAGE's row, once its picture has come in (five seconds at most). */
    View avatarOf(View message, int id) throws InterruptedException {
        View row = message;
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        View avatar = row.findViewById(id);
        for (int i = 0; i < 50 && avatar.getWidth() == 0; i++) {
            screen.waitFor(0.1);
        }
        return avatar;
    }

    /** The sender's phone sends me the app's own packet of that type and body, then waits until it has arrived. */
    void phoneSends(XMPPConnection phone, JSONObject sender, String mType, String body) throws Exception {
        ImMsgPack pack = new ImMsgPack();
        pack.setExtra(sender.getString("uid"));
        pack.setTo(me.getString("uid"));
        pack.setMType(mType);
        pack.setBody(body);
        screen.sendFrom(phone, ImMsgUtils.toPacket(pack));
    }

    /** Scrolls the chat's message list to its last message. */
    void scrollToEnd() {
        ListView list = (ListView) screen.find("list");
        list.setSelection(list.getCount() - 1);
        screen.settle();
    }

    /** Opens the topics and taps the tease set twice, to its second topic, which asks to pick one of two options; the list at its end. */
    void openTheTeaseOptionTopic() throws Exception {
        screen.click("chat_say_topic_btn");
        screen.waitFor(2);
        for (int i = 0; i < 2; i++) {
            ((View) screen.find("Tease").getParent()).performClick();
            screen.waitFor(1);
        }
        scrollToEnd();
    }

    /** The friend's newest voice bubble, the list scrolled to its end (the chat keeps those of earlier tests with the same uids). */
    View newestVoice() {
        scrollToEnd();
        View newest = null;
        for (View v : screen.views()) {
            newest = v.getId() == R.id.chat_single_adapter_0116 ? v : newest;
        }
        return newest;
    }

    /** The friend among my contacts on the backend; the main screen's friends tab lists them. */
    void showFriendsTab() throws Exception {
        Screen.post("http://api.example/addContact/", "uid1=" + me.getString("uid") + "&uid2=" + friend.getString("uid"), null);
        // the app's statics outlive a test in Robolectric's sandbox; a new process starts unsynced
        UserDaoImpl.contactsSynced = false;
        launchWithIm();
        screen.click("tab_group_rb");
        screen.waitFor(2);
    }

    /** The stored message with that text. */
    ChatModel stored(String text) {
        for (ChatModel m : history(screen)) {
            if (text.equals(m.getMsgText1())) {
                return m;
            }
        }
        throw new AssertionError("no stored message " + text);
    }

    /** The chat's stored messages with the friend. */
    List<ChatModel> history(Screen screen) {
        List<ChatModel> out = new ArrayList<>();
        for (ImBaseModel m : ((ChatActivity) screen.activity()).chatManager.chatEngine.loadRecentChats(friendInfo(), 20)) {
            if (m instanceof ChatModel) {
                out.add((ChatModel) m);
            }
        }
        return out;
    }

    /** The friends tab lists the friend (as the backend holds my contacts); tapping the row opens the chat with the friend. */
    @Test
    public void openingAChatWithAFriendShowsTheChat() throws Exception {
        showFriendsTab();
        screen.click("item_layout");
        assertTrue(((ChatActivity) screen.activity()).isCurrentChat(friend.getString("uid")));
        assertTrue(screen.find("chat_say_input").isShown());
        // the title names the friend
        assertEquals(friend.getString("username"), Screen.text(screen.find("centerBtn")));
    }

    /** The chat background the user bought and put in use in the mall shows behind the messages: its own image, full size. */
    @Test
    public void theChatBackgroundInUseShowsBehindTheChat() throws Exception {
        com.ixdevex.backend.MallApi.setBalanceForTest(me.getString("uid"), 100, 0);
        Screen.post("http://api.shop.example/mall/buy", "{\"consumeType\":5,\"consumeId\":\"21\"}", me.getString("userToken"));
        Screen.post("http://api.shop.example/mall/chatbackground/set", "{\"backgroundId\":\"21\"}", me.getString("userToken"));
        // the app's statics outlive a test in Robolectric's sandbox; a new process has no setting yet
        com.ixdevex.pengpeng.config.UserConfigs.perSetting = null;
        launchWithIm();
        JumpUtils.jumpToChat((BaseActivity) screen.activity(), friendInfo());
        screen.settle();
        // the address ImageLoaderPP loads into the view, under its tag key
        assertEquals("http://img.shop.example/background/21_full.png", screen.find("cbiv_chat_bg").getTag(2130972709));
    }

    /** The games panel pages the chat's games. */
    @Test
    public void theGamesPanelShowsTheGames() throws Exception {
        chatWithFriend();
        screen.click("chat_say_game_btn");
        screen.waitFor(1);
        assertTrue(((android.widget.GridView) screen.find("gridView")).getChildCount() > 0);
    }

    /** The friend's profile, opened from the avatar in the friends tab, opens the chat with its game button. */
    @Test
    public void theGameButtonOfAFriendsProfileOpensTheChat() throws Exception {
        showFriendsTab();
        screen.click("avatar");
        screen.waitFor(2);
        screen.click("gameButton");
        assertTrue(((ChatActivity) screen.activity()).isCurrentChat(friend.getString("uid")));
    }

    /** A chat left for the chat list opens again from its row there, showing the messages kept in the database. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChatReopenedFromTheChatListShowsItsHistory() throws Exception {
        chatWithFriend();
        screen.type("chat_say_input", "see you later");
        screen.click("chat_say_send");
        screen.back();
        screen.waitFor(1);
        screen.click("see you later");
        assertTrue(((ChatActivity) screen.activity()).isCurrentChat(friend.getString("uid")));
        scrollToEnd();
        assertTrue(screen.find("see you later").isShown());
        // my text reads clearly on my bubble
        assertTrue(MallTest.readableOnItsPicture(screen.find("see you later")));
    }

    /** A text from the friend while the chat is not open is notified with the message sound. */
    @Test
    public void aTextFromTheFriendOutsideTheChatIsNotifiedWithTheMessageSound() throws Exception {
        XMPPConnection friendPhone = friendPhone(false);
        launchWithIm();
        waitForIm(screen);
        phoneSends(friendPhone, friend, "1", "{\"c\":\"ping\"}");
        friendPhone.disconnect();
        NotificationManager notifications = (NotificationManager) screen.activity().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            screen.waitFor(0.1);
        }
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(Uri.parse("android.resource://" + screen.activity().getPackageName() + "/" + R.raw.sound), shown.sound);
    }

    /** The app opened with no network: once the network is back, the first text sent logs in to the IM host and reaches the friend. */
    @Test
    public void aTextSentOnceTheNetworkIsBackReachesTheFriend() throws Exception {
        XMPPConnection friendPhone = friendPhone(false);
        PacketCollector inbox = friendPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, MainScreenTest.network(ConnectivityManager.TYPE_MOBILE, false));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, MainScreenTest.network(ConnectivityManager.TYPE_WIFI, false));
        launchWithIm();
        JumpUtils.jumpToChat((BaseActivity) screen.activity(), friendInfo());
        screen.settle();
        NetworkInfo wifi = MainScreenTest.network(ConnectivityManager.TYPE_WIFI, true);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        screen.type("chat_say_input", "back online");
        screen.click("chat_say_send");
        Message received = null;
        for (int i = 0; i < 150 && received == null; i++) {
            screen.waitFor(0.1);
            for (Message m; received == null && (m = (Message) inbox.pollResult()) != null; ) {
                received = m.getBody() != null && m.getBody().contains("back online") ? m : null;
            }
        }
        friendPhone.disconnect();
        assertNotNull(received);
    }

    /** A text sent in the chat reaches the friend; a long one of mine wraps inside the screen, beside my avatar; it and his answer stay in the history. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTextSentInTheChatReachesTheFriendAndStaysInTheHistory() throws Exception {
        XMPPConnection friendPhone = friendPhone(false);
        PacketCollector inbox = friendPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        chatWithFriend();
        String text = "a second one, longer, to see how it wraps on the screen and stays whole inside its bubble";
        screen.type("chat_say_input", text);
        screen.click("chat_say_send");
        Message received = (Message) inbox.nextResult(10000);
        assertTrue(received != null && received.getBody().contains(text));
        scrollToEnd();
        View mine = screen.waitFor(text, 5);
        assertTrue(beside(mine, avatarOf(mine, R.id.send_text_right_avatar)));
        // the friend's phone answers with the app's own packet for a text
        phoneSends(friendPhone, friend, "1", "{\"c\":\"hello back\"}");
        friendPhone.disconnect();
        String history = "";
        for (ChatModel m : history(screen)) {
            history += m.getFromto() + ":" + m.getMsgText1() + ";";
        }
        assertTrue(history, history.contains("0:" + text + ";") && history.contains("1:hello back;"));
    }

    /** A text that the IM host doesn't ack, as it has no account of that uid (the backend's users start above 100000), is sent again under the same id; the app's connection is watched from when it connects. */
    @Test
    public void aTextTheHostNeverAcksIsSentAgain() throws Exception {
        List<String> ids = Collections.synchronizedList(new ArrayList<>());
        ConnectionCreationListener watch = app -> app.addPacketSendingListener(p -> {
            if (((Message) p).getBody() != null && ((Message) p).getBody().contains("anyone there")) {
                ids.add(p.getPacketID());
            }
        }, new PacketTypeFilter(Message.class));
        XMPPConnection.addConnectionCreationListener(watch);
        friend.put("uid", "100000");
        chatWithFriend();
        screen.type("chat_say_input", "anyone there");
        screen.click("chat_say_send");
        screen.waitFor(9);
        XMPPConnection.removeConnectionCreationListener(watch);
        assertTrue(ids.toString(), ids.size() >= 2 && ids.get(0).equals(ids.get(1)));
    }

    /** A text to someone who is not logged in shows sent at once, as the host keeps it for him, and reaches him once when he logs in. */
    @Test
    public void aTextToSomeoneNotLoggedInShowsSentAndReachesHimOnce() throws Exception {
        chatWithFriend();
        screen.type("chat_say_input", "call me later");
        screen.click("chat_say_send");
        for (int i = 0; i < 50 && stored("call me later").getMsgStatus() == 0; i++) {
            screen.waitFor(0.1);
        }
        assertEquals(1, stored("call me later").getMsgStatus());
        assertTrue(GroupTest.noSpinner(screen));
        XMPPConnection phone = new XMPPTCPConnection(new ConnectionConfiguration("chat.messenger.example", 5222));
        phone.connect();
        PacketCollector inbox = phone.createPacketCollector(new PacketTypeFilter(Message.class));
        phone.login(friend.getString("uid"), friend.getString("password"));
        String received = screen.receivedUntil(inbox, "call me later");
        phone.disconnect();
        assertEquals(received, 1, received.split("call me later", -1).length - 1);
    }

    /** A text from the friend shows in the open chat; it and a sticker from him each stand beside his avatar, at the left, as his voice does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTextFromTheFriendShowsInTheOpenChat() throws Exception {
        XMPPConnection friendPhone = friendPhone(false);
        chatWithFriend();
        phoneSends(friendPhone, friend, "1", "{\"c\":\"are you there\"}");
        phoneSends(friendPhone, friend, "8", "{\"i\":101,\"p\":1,\"t\":1,\"c\":\"Smiles 1\"}");
        friendPhone.disconnect();
        scrollToEnd();
        View text = screen.find("are you there");
        assertTrue(text.isShown());
        assertTrue(beside(avatarOf(text, R.id.chat_single_adapter_0106), text));
        assertNotNull(MallTest.picture(screen, "chat_single_adapter_015e"));
        View sticker = screen.find("chat_single_adapter_015e");
        assertTrue(beside(avatarOf(sticker, R.id.chat_single_adapter_0106), sticker));
    }

    /** A voice from the friend while the app is in the background is notified as a voice message. */
    @Test
    public void aVoiceFromTheFriendInTheBackgroundIsNotifiedAsAVoice() throws Exception {
        XMPPConnection friendPhone = friendPhone(false);
        launchWithIm();
        waitForIm(screen);
        screen.back(); // the main screen sends the app to the background
        phoneSends(friendPhone, friend, "2", "{\"b\":0,\"c\":\"https://upload.example/files/v.amr\",\"voiceduration\":\"3\"}");
        friendPhone.disconnect();
        String voice = RuntimeEnvironment.getApplication().getString(R.string.notify_msg_voice);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            screen.waitFor(0.1);
            shown.addAll(screen.newNotifications());
        }
        assertTrue(shown.toString(), shown.size() == 1 && shown.get(0).endsWith(voice));
    }

    /** Two texts the friend sent while I was offline: the chat list's row shows the later with a badge of two, the chat shows both in order. */
    @Test
    public void twoTextsSentWhileIWasOfflineArriveInTheirOrder() throws Exception {
        Screen.post("http://api.example/addContact/", "uid1=" + me.getString("uid") + "&uid2=" + friend.getString("uid"), null);
        UserDaoImpl.contactsSynced = false;
        XMPPConnection friendPhone = friendPhone(false);
        for (String text : new String[]{"first", "second"}) {
            ImMsgPack pack = new ImMsgPack();
            pack.setExtra(friend.getString("uid"));
            pack.setTo(me.getString("uid"));
            pack.setMType("1");
            pack.setBody("{\"c\":\"" + text + "\"}");
            org.jivesoftware.smack.packet.Packet packet = ImMsgUtils.toPacket(pack);
            // the app names the IM host once it has logged in to it
            packet.setTo(me.getString("uid") + "@chat.messenger.example");
            friendPhone.sendPacket(packet);
        }
        launchWithIm();
        waitForIm(screen);
        screen.waitFor("second", 10);
        friendPhone.disconnect();
        assertEquals("2", Screen.text(screen.find("chatlist_badge")));
        screen.click("second");
        List<ChatModel> history = history(screen);
        assertEquals("first", history.get(history.size() - 2).getMsgText1());
        assertEquals("second", history.get(history.size() - 1).getMsgText1());
    }

    @Test
    public void anEmojiPickedFromThePanelIsSentToTheFriend() throws Exception {
        XMPPConnection friendPhone = friendPhone(false);
        PacketCollector inbox = friendPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        chatWithFriend();
        String smile = "[\u5927\u7b11]";
        screen.click("chat_say_emoji_btn");
        screen.click(smile);
        screen.click("chat_say_send");
        Message received = (Message) inbox.nextResult(10000);
        friendPhone.disconnect();
        assertEquals(smile, stored(smile).getMsgText1());
        assertTrue(received != null && received.getBody().contains(stored(smile).getMsgText()));
    }

    /** A sticker of the gif package, bought and downloaded, sent to the friend from the chat's emoji panel, shows on my side as a gif
     *  and reaches the friend's phone as a gif sticker. */
    @Test
    public void aGifStickerBoughtInTheMallIsSentToTheFriend() throws Exception {
        com.ixdevex.backend.MallApi.setBalanceForTest(me.getString("uid"), 120, 0);
        XMPPConnection friendPhone = friendPhone(false);
        PacketCollector inbox = friendPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        launchWithIm();
        buyGifStickers(screen);
        JumpUtils.jumpToChat((BaseActivity) screen.activity(), friendInfo());
        screen.settle();
        waitForIm(screen);
        screen.click("chat_say_emoji_btn");
        screen.click("chat_tab_iv#2"); // the package's tab, after the emoji tab
        screen.click(MallTest.stickers(screen, 3).getChildAt(0));
        String received = screen.receivedUntil(inbox, "\"t\":2");
        friendPhone.disconnect();
        assertTrue(received, received.contains("\"i\":301") && received.contains("\"p\":3"));
        assertNotNull(MallTest.picture(screen, "chat_single_adapter_016a"));
        View mine = screen.find("chat_single_adapter_016a");
        assertTrue(mine instanceof com.ixdevex.pplib.widget.GifImageView);
        assertTrue(onTheRight(mine)); // on my side
    }

    /** The gif package (3), bought with my points from its page in the mall and downloaded. */
    static void buyGifStickers(Screen screen) throws Exception {
        JumpUtils.jumpToAnimatedWithString((BaseActivity) screen.activity(), com.ixdevex.pengpeng.integralmall.expression.SingleExpressionActivity.class, "data", "3");
        screen.waitFor("Waves", 10);
        screen.click("action");
        screen.click("btn_dg_right");
        screen.waitFor(screen.activity().getString(R.string.mall_emotion_download), 10);
        screen.click("action");
        screen.waitFor(screen.activity().getString(R.string.mall_emotion_use), 10);
    }

    /** A gif sticker from the friend, of a package I don't have, shows on his side of the chat: its gif comes from the picture host. */
    @Test
    public void aGifStickerFromTheFriendShowsInTheChat() throws Exception {
        XMPPConnection friendPhone = friendPhone(false);
        chatWithFriend();
        phoneSends(friendPhone, friend, "8", "{\"i\":301,\"p\":3,\"t\":2,\"c\":\"Waves 1\"}");
        friendPhone.disconnect();
        scrollToEnd();
        assertNotNull(MallTest.picture(screen, "chat_single_adapter_015e"));
        View sticker = screen.find("chat_single_adapter_015e");
        assertTrue(sticker instanceof com.ixdevex.pplib.widget.GifImageView);
        assertFalse(onTheRight(sticker));
        assertTrue(beside(avatarOf(sticker, R.id.chat_single_adapter_0106), sticker));
    }

    @Test
    public void aVoiceHeldOnTheMicIsUploadedAndSentToTheFriend() throws Exception {
        XMPPConnection friendPhone = friendPhone(false);
        PacketCollector inbox = friendPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        chatWithFriend();
        screen.click("chat_say_voice_btn");
        View area = screen.find("chat_say_voice_panel");
        View mic = screen.find("chat_voice_hand_iv");
        float x = mic.getX() + mic.getWidth() / 2f;
        float y = mic.getY() + mic.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.waitFor(2);
        area.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, x, y, 0));
        Message received = null;
        for (int i = 0; i < 200 && received == null; i++) {
            screen.waitFor(0.1);
            for (Message m; received == null && (m = (Message) inbox.pollResult()) != null; ) {
                if (m.getBody() != null && m.getBody().contains(".amr")) {
                    received = m;
                }
            }
        }
        friendPhone.disconnect();
        assertTrue(received != null);
        ChatModel sent = null;
        for (ChatModel m : history(screen)) {
            if (m.getSubType() == 2) {
                sent = m;
            }
        }
        assertTrue(received.getBody(), received.getBody().contains(new Json(sent.getMsgText()).getString("c")));
        assertEquals(2, sent.getDuration());
        assertEquals(1, sent.getMsgStatus());
        // my voice stands on my side, the right, beside my avatar
        scrollToEnd();
        View bubble = screen.waitFor("rl_voice", 10);
        assertTrue(onTheRight(bubble));
        assertTrue(((View) bubble.getParent()).findViewById(R.id.send_voice_right_avatar).getLeft() >= bubble.getRight());
    }

    /** The body of a voice message of three seconds, its recording uploaded by the sender's phone as the app does (a multipart file). */
    static String voiceBody() throws Exception {
        String url = Screen.post("http://upload.example/upload/audio",
                "--b\r\nContent-Disposition: form-data; name=\"uFile\"; filename=\"v.amr\"\r\n\r\n#!AMR\n"
                + ("<" + "\0".repeat(31)).repeat(150) + "\r\n--b--\r\n", null).getJSONObject("data").getString("url");
        return "{\"b\":0,\"c\":\"" + url + "\",\"voiceduration\":\"3\"}";
    }

    /** A friend's voice plays when tapped; its unread dot goes, and stays away when the chat opens again. */
    @Test
    public void aVoiceFromTheFriendPlaysWhenTapped() throws Exception {
        XMPPConnection friendPhone = friendPhone(false);
        launchWithIm();
        phoneSends(friendPhone, friend, "2", voiceBody());
        friendPhone.disconnect();
        JumpUtils.jumpToChat((BaseActivity) screen.activity(), friendInfo());
        screen.settle();
        ChatModel received = null;
        for (ChatModel m : history(screen)) {
            if (m.getSubType() == 2 && m.getFromto() == 1) {
                received = m;
            }
        }
        assertTrue(new File(received.getPath()).exists());
        // the length stands beside the bubble, with no spinner
        View bubble = newestVoice();
        View row = (View) bubble.getParent();
        assertTrue(row.findViewById(R.id.chat_single_adapter_011a).getLeft() >= bubble.getRight());
        assertEquals(View.GONE, row.findViewById(R.id.chat_single_adapter_011b).getVisibility());
        // not played yet: its unread dot shows, until it is played
        View dot = row.findViewById(R.id.chat_single_adapter_0119);
        assertTrue(dot.isShown() && dot.getWidth() > 0 && dot.getHeight() > 0);
        screen.click(bubble);
        assertEquals(received.getPath(), AmrPlayer.getInstance().getPlayingPath());
        assertTrue(!((View) newestVoice().getParent()).findViewById(R.id.chat_single_adapter_0119).isShown());
        // it stays played: its dot stays away when the chat opens again
        screen.back();
        JumpUtils.jumpToChat((BaseActivity) screen.activity(), friendInfo());
        screen.settle();
        assertFalse(((View) newestVoice().getParent()).findViewById(R.id.chat_single_adapter_0119).isShown());
    }

    /** A new stranger's phone says "hi stranger" to me, and I tap it in the chat list: the stranger. */
    private JSONObject strangersHelloTapped() throws Exception {
        JSONObject stranger = Screen.signUpVisitor();
        XMPPConnection strangerPhone = Screen.phoneOf(stranger);
        launchWithIm();
        phoneSends(strangerPhone, stranger, "1", "{\"c\":\"hi stranger\"}");
        strangerPhone.disconnect();
        screen.click("hi stranger");
        return stranger;
    }

    /** A stranger's hello waits among the say-his and opens their chat, whose title offers to ask them to be friends. */
    @Test
    public void aStrangersHelloWaitsAmongTheSayHisAndTheirChatOffersAFriendRequest() throws Exception {
        JSONObject stranger = strangersHelloTapped();
        assertEquals(ChatSayHiActivity.class, screen.activity().getClass());
        screen.click("hi stranger");
        assertTrue(((ChatActivity) screen.activity()).isCurrentChat(stranger.getString("uid")));
        screen.click(screen.activity().getString(R.string.chat_tease_add_friend));
        screen.waitFor("et_verify_context", 10);
        assertEquals(FriApplyActivity.class, screen.activity().getClass());
    }

    /**
     * A message's long-press menu shows each item whole inside the screen: the widest, on a stranger's text, and mine on my
     * text at the right; its Copy copies his text and says so.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachItemOfAMessagesMenuShowsWholeInsideTheScreenAndCopies() throws Exception {
        strangersHelloTapped();
        screen.click("hi stranger");
        screen.type("chat_say_input", "ok");
        screen.click("chat_say_send");
        screen.waitFor("ok", 5); // my text in the list
        int screenWidth = screen.activity().getWindow().getDecorView().getWidth();
        String items = "";
        for (String text : new String[] {"hi stranger", "ok"}) {
            screen.longClick(text);
            ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            for (int i = 0; i < menu.getChildCount(); i++) {
                TextView item = (TextView) menu.getChildAt(i);
                int[] at = new int[2];
                item.getLocationOnScreen(at);
                items += Screen.text(item) + " ";
                assertTrue(items, at[0] >= 0 && at[0] + item.getWidth() <= screenWidth && item.getLineCount() == 1);
            }
            screen.back();
        }
        assertTrue(items, items.contains("Block Report"));
        screen.longClick("hi stranger");
        screen.click("Copy");
        assertEquals(screen.activity().getString(R.string.invite_copied), MallTest.toast(screen, R.string.invite_copied));
        assertEquals("hi stranger", FriendsTest.clipboardText(screen));
    }

    @Test
    public void aVersionRowLoadedAndSavedAgainIsUpdated() {
        MsgVersionDaoImpl versions = MsgVersionDaoImpl.getInstance();
        MsgVersionModel row = new MsgVersionModel();
        row.version = 42;
        versions.saveVersion(row);
        MsgVersionModel loaded = versions.findVersion(42);
        loaded.status = 1;
        versions.saveVersion(loaded);
        assertEquals(1, versions.findVersion(42).status);
    }

    @Test
    public void aMessageDeletedFromItsMenuLeavesTheChatAndTheHistory() throws Exception {
        chatWithFriend();
        screen.type("chat_say_input", "keep this");
        screen.click("chat_say_send");
        screen.type("chat_say_input", "forget this");
        screen.click("chat_say_send");
        screen.waitFor(1);
        waitForHistory(screen);
        scrollToEnd();
        screen.longClick("forget this");
        screen.click("Delete");
        screen.click("OK");
        assertEquals("keep this", stored("keep this").getMsgText1());
        try {
            stored("forget this");
            throw new IllegalStateException("still stored");
        } catch (AssertionError e) {
            // gone
        }
        assertTrue(screen.find("keep this").isShown());
        boolean shown = true;
        try {
            screen.find("forget this");
        } catch (IllegalArgumentException e) {
            shown = false;
        }
        assertTrue(!shown);
    }

    @Test
    public void aMessageForwardedFromItsMenuReachesThePickedContact() throws Exception {
        // the host acks each message, so none is sent again
        XMPPConnection friendPhone = friendPhone(true);
        PacketCollector inbox = friendPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        showFriendsTab();
        screen.click("item_layout");
        waitForIm(screen);
        screen.type("chat_say_input", "pass this on");
        screen.click("chat_say_send");
        screen.waitFor(1);
        scrollToEnd();
        screen.longClick("pass this on");
        screen.click("Forward");
        screen.waitFor(1);
        // the recent chat with the friend, named as among my friends
        String name = friend.getString("username");
        screen.click(name);
        screen.find(screen.activity().getString(R.string.share_to_friend_txt, name));
        screen.click("OK");
        assertEquals(screen.activity().getString(R.string.send_ok), screen.toast());
        assertTrue(screen.activity() instanceof ChatActivity);
        // the message as sent and its forwarded copy, a message of its own
        java.util.Set<String> copies = new java.util.HashSet<>();
        for (int i = 0; i < 100 && copies.size() < 2; i++) {
            screen.waitFor(0.1);
            for (Message m; (m = (Message) inbox.pollResult()) != null; ) {
                if (m.getBody() != null && m.getBody().contains("pass this on")) {
                    copies.add(m.getPacketID());
                }
            }
        }
        friendPhone.disconnect();
        assertEquals(copies.toString(), 2, copies.size());
    }

    @Test
    public void aPickedPictureIsUploadedAndItsAddressSentToTheFriend() throws Exception {
        XMPPConnection friendPhone = friendPhone(false);
        PacketCollector inbox = friendPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        chatWithFriend();
        File picture = screen.smallPicture("picked.png");
        screen.click("chat_say_picture_btn");
        screen.click(screen.activity().getString(R.string.common_take_photo_menu_chose));
        screen.pick(picture.getPath());
        Message received = null;
        for (int i = 0; i < 200 && received == null; i++) {
            screen.waitFor(0.1);
            for (Message m; received == null && (m = (Message) inbox.pollResult()) != null; ) {
                if (m.getBody() != null && m.getBody().contains("https://upload.example/files/")) {
                    received = m;
                }
            }
        }
        friendPhone.disconnect();
        assertTrue(received != null);
        ChatModel sent = history(screen).get(history(screen).size() - 1);
        assertEquals(3, sent.getSubType());
        assertTrue(sent.getMsgText1(), received.getBody().contains(sent.getMsgText1()));
        // my picture stands on my side of the chat, the right, as my texts do (rows that earlier tests left are scrolled up, as a finger does)
        for (int i = 0; i < 5 && !screen.show().contains("send_image_right_image"); i++) {
            screen.drag("list", 0, -300);
        }
        View mine = screen.waitFor("send_image_right_image", 10);
        assertTrue(onTheRight(mine));
    }

    /** A photo taken with the camera from the chat bar is sent as a picture, the first time too. */
    @Test
    public void aPhotoFromTheCameraIsSentAsAPicture() throws Exception {
        chatWithFriend();
        File photo = screen.smallPicture("photo.png");
        screen.click("chat_say_picture_btn");
        screen.click(screen.activity().getString(R.string.common_take_photo_menu));
        screen.pick(photo.getPath());
        screen.waitFor(2);
        assertEquals(3, history(screen).get(history(screen).size() - 1).getSubType());
        // a camera closed without a photo sends nothing
        int sent = history(screen).size();
        screen.click("chat_say_picture_btn");
        screen.click(screen.activity().getString(R.string.common_take_photo_menu));
        screen.back();
        screen.waitFor(2);
        assertEquals(sent, history(screen).size());
    }

    /** The same picture sent twice before its upload answers goes out as two messages, each sent once. */
    @Test
    public void theSamePictureSentTwiceSendsBothMessages() throws Exception {
        chatWithFriend();
        File picture = screen.smallPicture("twice.png");
        ChatActivity chat = (ChatActivity) screen.activity();
        chat.chatManager.sendImage(picture.getPath());
        chat.chatManager.sendImage(picture.getPath());
        screen.waitFor(3);
        List<ChatModel> sent = history(screen);
        for (ChatModel m : sent.subList(sent.size() - 2, sent.size())) {
            assertEquals(1, m.getMsgStatus());
        }
    }

    /** A text naming the same address twice links it at both places. */
    @Test
    public void anAddressTwiceInATextIsLinkedAtBothPlaces() throws Exception {
        chatWithFriend();
        String url = "http://www.example.com/list";
        screen.type("chat_say_input", url + " or " + url);
        screen.click("chat_say_send");
        screen.waitFor(1);
        scrollToEnd();
        android.text.Spanned text = (android.text.Spanned) ((TextView) screen.find(url + " or " + url)).getText();
        assertEquals(1, text.getSpans(text.length() - 1, text.length(), android.text.style.ClickableSpan.class).length);
    }

    /**
     * A picture from the friend reads [Picture] in the chat list; in the chat it keeps its shape (twice as wide
     * as high) and, tapped, opens full size.
     */
    @Test
    public void aPictureFromTheFriendOpensFullSize() throws Exception {
        String url = friendsPicture();
        Screen.post("http://api.example/addContact/", "uid1=" + me.getString("uid") + "&uid2=" + friend.getString("uid"), null);
        UserDaoImpl.contactsSynced = false;
        XMPPConnection friendPhone = friendPhone(false);
        launchWithIm();
        phoneSends(friendPhone, friend, "3", "{\"c\":\"" + url + "\"}");
        friendPhone.disconnect();
        assertEquals(screen.activity().getString(R.string.chatlist_msg_image), Screen.text(screen.find("chatlist_message")));
        JumpUtils.jumpToChat((BaseActivity) screen.activity(), friendInfo());
        screen.settle();
        screen.waitFor(1);
        scrollToEnd();
        View picture = screen.find("send_image_left_image");
        assertTrue(picture.getHeight() > 0);
        assertEquals(2 * picture.getHeight(), picture.getWidth());
        assertTrue(beside(avatarOf(picture, R.id.chat_single_adapter_0109), picture));
        screen.click("send_image_left_bubble");
        assertEquals(ChatImageActivity.class, screen.activity().getClass());
        ChatImageModel shown = (ChatImageModel) screen.activity().getIntent().getSerializableExtra("data");
        assertEquals(url, shown.urls.get(shown.position));
        assertTrue(screen.find("image").getHeight() > 0);
    }

    /** The address of a 4 x 2 BMP the friend's phone uploads, each of its bytes plain ASCII as the form carries them. */
    static String friendsPicture() throws Exception {
        String bmp = "BM" + le(78) + le(0) + le(54) + le(40) + le(4) + le(2) + "\1\0\u0018\0" + le(0) + le(24)
                + le(0) + le(0) + le(0) + le(0) + "@".repeat(24);
        return Screen.post("http://upload.example/upload/image", "--b\r\nContent-Disposition: form-data; name=\"uFile\"; filename=\"p.png\"\r\n\r\n"
                + bmp + "\r\n--b--\r\n", null).getJSONObject("data").getString("url");
    }

    /**
     * A stranger's picture, long-pressed: Save keeps it in the phone's Pictures folder, Report sends it to the backend and
     * Block puts him on my black list, each saying so; neither starts a game.
     */
    @Test
    public void aStrangersPictureIsSavedReportedAndBlockedFromItsMenu() throws Exception {
        String url = friendsPicture();
        JSONObject stranger = Screen.signUpVisitor();
        XMPPConnection strangerPhone = Screen.phoneOf(stranger);
        PacketCollector inbox = strangerPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        launchWithIm();
        phoneSends(strangerPhone, stranger, "3", "{\"c\":\"" + url + "\"}");
        ChatUserInfo info = new ChatUserInfo();
        info.setUid(stranger.getString("uid"));
        JumpUtils.jumpToChat((BaseActivity) screen.activity(), info);
        screen.settle();
        int[] items = {R.string.chat_menu_save, R.string.chat_menu_report, R.string.chat_menu_block};
        int[] said = {R.string.photo_saved, R.string.utils_report_ok, R.string.utils_black_ok};
        for (int i = 0; i < items.length; i++) {
            screen.longClick("send_image_left_bubble");
            screen.click(screen.activity().getString(items[i]));
            assertEquals(screen.activity().getString(said[i]), MallTest.toast(screen, said[i]));
        }
        assertTrue(new File(com.ixdevex.pplib.utils.ImageUtils.getSavePath(url)).exists());
        List<JSONObject> reports = com.ixdevex.backend.ProfileApi.reportsForTest();
        assertEquals(stranger.getString("uid"), reports.get(0).getString("accusedId"));
        assertEquals(1, reports.get(0).getIntValue("blockAndReport"));
        assertEquals(3, reports.get(1).getIntValue("blockAndReport"));
        com.ixdevex.pengpeng.model.dao.MyBlack blacks = (com.ixdevex.pengpeng.model.dao.MyBlack)
                new com.ixdevex.pengpeng.dao.db.user.MyBlackDaoImpl(screen.activity()).findByUid(me.getString("uid"));
        assertTrue(blacks.getDataList().contains(stranger.getString("uid")));
        assertFalse(((ChatActivity) screen.activity()).chatManager.gamePlayControllor.isGameShown());
        for (Message m; (m = (Message) inbox.pollResult()) != null; ) {
            assertFalse(m.toXML().toString().contains("mtype=\"201\""));
        }
        strangerPhone.disconnect();
    }

    /** V as four little-endian bytes. */
    static String le(int v) {
        return "" + (char) (v & 0xff) + (char) (v >> 8 & 0xff) + (char) (v >> 16 & 0xff) + (char) (v >>> 24);
    }

    @Test
    public void aTopicGamePickedFromTheTopicPanelReachesTheFriend() throws Exception {
        XMPPConnection friendPhone = friendPhone(false);
        PacketCollector inbox = friendPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        chatWithFriend();
        screen.click("chat_say_topic_btn");
        screen.waitFor(2);
        // the first game of the stand-in's catalog: truth or dare, whose first topic is handed out first
        screen.click("talk_topic_item_layout");
        Message received = null;
        for (int i = 0; i < 100 && received == null; i++) {
            screen.waitFor(0.1);
            received = (Message) inbox.pollResult();
        }
        friendPhone.disconnect();
        assertTrue(received != null && received.getBody().contains("what was your first impression of me?"));
        assertEquals(60, history(screen).get(history(screen).size() - 1).getSubType());
    }

    @Test
    public void anOptionPickedOnATopicIsAnsweredWithItsResultAndTheNextTopic() throws Exception {
        XMPPConnection friendPhone = friendPhone(false);
        PacketCollector inbox = friendPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        chatWithFriend();
        openTheTeaseOptionTopic();
        // the option's container answers the tap
        ((View) screen.find("Sunglasses").getParent()).performClick();
        screen.waitFor(1);
        // the friend's phone gets the result, then the next topic, among the topics that the app sends again unconfirmed
        String resultThenNextTopic = ".*\"resultCode\":\"1\".*Guess what I am doing right now\\..*";
        String received = "";
        for (int i = 0; i < 100 && !received.matches(resultThenNextTopic); i++) {
            screen.waitFor(0.1);
            for (Message m; (m = (Message) inbox.pollResult()) != null; ) {
                received += m.getBody();
            }
        }
        friendPhone.disconnect();
        List<ChatModel> history = history(screen);
        ChatModel result = history.get(history.size() - 2);
        assertEquals(61, result.getSubType());
        assertEquals("1", result.getMsgText6());
        assertEquals(me.getString("uid"), result.getTopicResult().get(0).getUid());
        assertEquals("1", result.getTopicResult().get(0).getCount());
        assertEquals("Guess what I am doing right now.", history.get(history.size() - 1).getMsgText1());
        assertTrue(received, received.matches(resultThenNextTopic));
        // the result row's answerer and count read apart
        ListView list = (ListView) screen.find("list");
        list.setSelection(list.getCount() - 2);
        screen.settle();
        View row = ((ListView) screen.waitFor("resultList", 10)).getChildAt(0);
        android.widget.TextView name = (android.widget.TextView) row.findViewById(R.id.nameText);
        assertTrue(row.findViewById(R.id.countText).getLeft() > name.getLeft() + name.getPaint().measureText(Screen.text(name)) + 8);
    }

    /** An option picked while the server can't be reached says so, and its loading leaves the chat. */
    @Test
    public void anOptionPickedWhileTheServerIsDownLeavesNoLoading() throws Exception {
        chatWithFriend();
        openTheTeaseOptionTopic();
        BackendServer.stop();
        ((View) screen.find("Sunglasses").getParent()).performClick();
        String noNetwork = screen.activity().getString(R.string.error_network_tips);
        for (int i = 0; i < 100 && !noNetwork.equals(screen.toast()); i++) {
            screen.waitFor(0.1);
        }
        assertEquals(noNetwork, screen.toast());
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** A topic result's answerer whose name is cut to its width keeps an emoji at the cut whole. */
    @Test
    public void aTopicResultNameIsCutBetweenCharacters() {
        com.ixdevex.pengpeng.model.v3.TopicResultItem item = new com.ixdevex.pengpeng.model.v3.TopicResultItem();
        item.setName("abcdefghij\uD83D\uDE00z");
        assertEquals("abcdefghij\uD83D\uDE00...", item.getShowName());
    }

    /**
     * The friend's phone is handed truth-or-dare's third topic, answers it with Truth and sends it to me; my
     * Truth on it gives the result of two alike answers, both answerers listed.
     */
    @Test
    public void aTruthOrDareTopicFromTheFriendAnsweredAlikeCountsBothAnswers() throws Exception {
        XMPPConnection friendPhone = friendPhone(false);
        chatWithFriend();
        String ask = "{\"suid\":\"" + friend.getString("uid") + "\",\"chatId\":\"" + me.getString("uid") + "\",\"chatType\":\"1\"}";
        JSONObject topic = null;
        for (int i = 0; i < 3; i++) {
            topic = Screen.post("http://webapi.app.example/game/GroupTopic/GetTopicContent", ask, friend.getString("userToken")).getJSONObject("data");
        }
        Screen.post("http://webapi.app.example/groupgame/GroupGame/Answer", "{\"setId\":\"1\",\"topicId\":\"" + topic.getString("id")
                + "\",\"logId\":\"" + topic.getString("logId") + "\",\"optionId\":\"1\"}", friend.getString("userToken"));
        topic.put("c", topic.remove("text"));
        topic.put("name", "Truth or Dare");
        phoneSends(friendPhone, friend, "60", topic.toJSONString());
        friendPhone.disconnect();
        scrollToEnd();
        ((View) screen.find("Truth").getParent()).performClick();
        screen.waitFor(1);
        List<ChatModel> history = history(screen);
        ChatModel result = history.get(history.size() - 2);
        assertEquals(61, result.getSubType());
        assertEquals("2", result.getMsgText6());
        assertEquals(2, result.getTopicResult().size());
    }

    @Test
    public void aGameInviteFromTheFriendInTheOpenChatPlaysTheGameSound() throws Exception {
        XMPPConnection friendPhone = friendPhone(false);
        chatWithFriend();
        phoneSends(friendPhone, friend, "4", "{\"c\":\"play with me\",\"gametype\":1,\"gamestatus\":1,\"gameid\":\"g1\",\"gamewinner\":0}");
        friendPhone.disconnect();
        // the sound manager's pool (the speaker is Robolectric's)
        java.lang.reflect.Field manager = ImNotification.class.getDeclaredField("soundManager");
        manager.setAccessible(true);
        java.lang.reflect.Field pool = ImSoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        SoundPool sounds = (SoundPool) pool.get(manager.get(ImNotification.getInstance()));
        for (int i = 0; i < 100 && !shadowOf(sounds).wasResourcePlayed(R.raw.msg_out); i++) {
            screen.waitFor(0.1);
        }
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.msg_out));
        assertTrue(!shadowOf(sounds).wasResourcePlayed(R.raw.msg_in));
        // and the invite opens in the chat's game panel, which the title's "< Chats" leaves with the chat
        assertTrue(((ChatActivity) screen.activity()).chatManager.gamePlayControllor.isGameShown());
        screen.click("llPpLeft");
        assertEquals(com.ixdevex.pengpeng.v3.ui.MainActivity.class, screen.activity().getClass());
    }

    // ---- Game messages (sub type 300) tapped in the chat

    /** The friend's phone shares a game of that type and title with me; the game's own fields sit escaped under "c". */
    void friendSharesGame(XMPPConnection phone, String gameType, String title) throws Exception {
        JSONObject card = new JSONObject(true);
        card.put("gameTitle", title);
        card.put("gameText", "What did you dream last night?");
        card.put("gameType", gameType);
        card.put("userID", friend.getString("uid"));
        card.put("userName", "friend");
        card.put("shortOriginUrl", "http://game.app.example/play/101");
        JSONObject body = new JSONObject();
        body.put("c", card.toJSONString());
        phoneSends(phone, friend, "300", body.toJSONString());
        phone.disconnect();
        scrollToEnd();
    }

    /** A finger on the game's title taps the card it sits on. */
    void tapGameCard(String title) {
        View card = screen.find(title);
        while (card.getId() != R.id.game_inner_container) {
            card = (View) card.getParent();
        }
        card.performClick();
        screen.settle();
    }

    /** A truth game's message tapped shows its question over the chat; Answer opens the game to answer it in. */
    @Test
    public void aTruthGameMessageTappedShowsItsQuestionAndAnswerOpensTheGame() throws Exception {
        XMPPConnection friendPhone = friendPhone(false);
        chatWithFriend();
        friendSharesGame(friendPhone, "TRUTH", "Truth of the week");
        tapGameCard("Truth of the week");
        screen.find("What did you dream last night?");
        screen.click(screen.activity().getString(R.string.chat_truth_answer));
        assertEquals(PlayGameActivity.class, screen.activity().getClass());
    }

    /** An analysis game's message (a personality game) tapped opens the game at once. */
    @Test
    public void anAnalysisGameMessageTappedOpensTheGame() throws Exception {
        XMPPConnection friendPhone = friendPhone(false);
        chatWithFriend();
        friendSharesGame(friendPhone, "PERSONALITY", "Personality of the week");
        tapGameCard("Personality of the week");
        assertEquals(PlayGameActivity.class, screen.activity().getClass());
    }
}
