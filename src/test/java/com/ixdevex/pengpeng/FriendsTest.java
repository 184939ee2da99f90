package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.content.Context;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.backend.GameApi;
import com.ixdevex.pengpeng.model.user.FriendDynamicsModel;
import com.ixdevex.pengpeng.model.v3.FindFunnyModel;
import com.ixdevex.pengpeng.v3.ui.GameSquareActivity;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.ImMsgUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.friends.activity.AddFriendsByPhoneActivity;
import com.ixdevex.pengpeng.search.global.SearchUserActivity;
import com.ixdevex.pengpeng.search.global.SearchUtils;
import com.ixdevex.pengpeng.v3.ui.FriAddFriendsActivity;
import com.ixdevex.pengpeng.v3.ui.FriMayKnowActivity;
import com.ixdevex.pengpeng.v3.ui.FriMayKnowAllActivity;
import com.ixdevex.pengpeng.v3.ui.FriMayKnowWeChatActivity;
import com.ixdevex.pengpeng.v3.ui.FriMyQrCodeActivity;
import com.ixdevex.pengpeng.qrcode.CaptureActivity;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.search.SearchUserModel;
import com.ixdevex.pengpeng.model.v3.SearchNUserModel;
import com.ixdevex.pengpeng.model.news.SearchNUserReqeust;
import com.ixdevex.pengpeng.dao.users.SearchPPDaoImpl;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pengpeng.model.v3.MayKnowPeopleModel;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixdevex.pengpeng.v3.ui.ProfileActivity;
import com.ixdevex.pengpeng.v3.ui.AddInvitCodeActivity;
import com.ixdevex.pengpeng.v3.ui.InviteFriMedalActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.InviteFriMedalFragment;
import com.ixdevex.pengpeng.model.v3.InviteFriMedalModel;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.v3.ui.FriApplyActivity;
import com.ixdevex.pengpeng.chat.share.recent.RecentContactsActivity;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pengpeng.v3.ui.SetFriendAliasActivity;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pengpeng.model.v3.JumpProfileModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /** Signs a phone up on the backend stand-in. */
    private static JSONObject signUp(String phone) throws Exception {
        return signUp(phone, "M");
    }

    private static JSONObject signUp(String phone, String gender) throws Exception {
        return Screen.signUp("mobilePhone=%2B86" + phone + "&password=pw&username=Lin&gender=" + gender);
    }

    /** One backend for the class: each test signs up users of its own. The device stands in Beijing. */
    @BeforeClass
    public static void startBackend() throws Exception {
        System.setProperty("pengpeng.location.lat", "39.90");
        System.setProperty("pengpeng.location.lng", "116.40");
        BackendServer.start();
    }

    /** Logged in as a visitor, stored the way the app's login code stores it. */
    private static void logIn() throws Exception {
        Screen.logInAsNewVisitor();
        // the app's statics outlive a test in Robolectric's sandbox; a new process starts unsynced
        com.ixdevex.pengpeng.dao.users.UserDaoImpl.contactsSynced = false;
    }

    @After
    public void closeTheApp() {
        Screen.closeAll();
        // the app's own sign-out ends the IM login, which the next test's new user would clash with
        ImMsg.disconnect();
    }

    @AfterClass
    public static void stop() {
        System.clearProperty("pengpeng.location.lat");
        System.clearProperty("pengpeng.location.lng");
        BackendServer.stop();
    }

    private Screen open(Class<?> activity) throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        logIn();
        JumpUtils.startActivity(screen.activity(), activity);
        screen.settle();
        return screen;
    }

    /** Makes two users friends on the backend stand-in, as its contact endpoint does. */
    private static void befriend(String uid1, String uid2) throws Exception {
        Screen.post("http://api.example/addContact/", "uid1=" + uid1 + "&uid2=" + uid2, null);
    }

    private static String profileUid(Screen screen) {
        assertEquals(ProfileActivity.class, screen.activity().getClass());
        return ((JumpProfileModel) screen.activity().getIntent().getParcelableExtra("key_model_1")).getUserId();
    }

    /** The friends tab of the main screen lists the friends the backend holds for me. */
    private static Screen openFriendsTab() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(2);
        screen.click("tab_group_rb");
        screen.waitFor(2);
        return screen;
    }

    /** The game square's friend feed, opened from its entry. */
    private static Screen openFriendFeed() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(2);
        JumpUtils.startActivity(screen.activity(), GameSquareActivity.class);
        screen.waitFor(1);
        screen.click("friendFeedEntry");
        screen.waitFor(2);
        return screen;
    }

    private static List<String> friendUids(Screen screen) {
        List<String> uids = new ArrayList<>();
        for (Object friend : listed(screen, "friends_list")) {
            uids.add(((FriendsListModel) friend).getUid());
        }
        return uids;
    }

    /** The Chats tab's Friends page lists my friends, not strangers, under the tab's own title, with no title bar of its own. */
    @Test
    public void theFriendsTabListsMyFriends() throws Exception {
        String friend = signUp("13800000011").getString("uid");
        String stranger = signUp("13800000012").getString("uid");
        logIn();
        befriend(UserConfigs.getUserId(), friend);
        Screen screen = openFriendsTab();
        assertEquals(MainActivity.class, screen.activity().getClass());
        assertTrue(screen.find("friends_list").isShown());
        for (View v : screen.views()) {
            assertFalse(Screen.idName(v), "centerBtn".equals(Screen.idName(v)) || "leftBtn".equals(Screen.idName(v)));
        }
        List<String> uids = friendUids(screen);
        assertTrue(uids.contains(friend));
        assertFalse(uids.contains(stranger));
    }

    /** With no friends, the friends list opened after the Friends tab has synced them says so, as the tab does. */
    @Test
    public void aFriendsListOpenedAfterTheTabSaysThereAreNoFriends() throws Exception {
        logIn();
        Screen screen = openFriendsTab();
        assertTrue(screen.find("No friends yet").isShown());
        JumpUtils.startActivity(screen.activity(), com.ixdevex.pengpeng.v3.ui.FriendsActivity.class);
        screen.waitFor(2);
        assertEquals(com.ixdevex.pengpeng.v3.ui.FriendsActivity.class, screen.activity().getClass());
        assertTrue(screen.find("No friends yet").isShown());
    }

    /** The alias screen, opened as the friend's profile opens it, renames the friend in my list. */
    @Test
    public void anAliasRenamesTheFriend() throws Exception {
        String friend = signUp("13800000013").getString("uid");
        logIn();
        befriend(UserConfigs.getUserId(), friend);
        Screen screen = openFriendsTab();
        android.content.Intent alias = new android.content.Intent(screen.activity(), SetFriendAliasActivity.class);
        alias.putExtra("frienduid", friend);
        alias.putExtra("f_username", "Lin");
        ((BaseActivity) screen.activity()).startActivityAnimation(alias);
        screen.settle();
        screen.type("set_friend_alias_edit", "Old pal");
        screen.click("llPpRight");
        screen.waitFor(2);
        assertEquals(MainActivity.class, screen.activity().getClass());
        screen.click("tab_group_rb");
        screen.waitFor(2);
        assertTrue(screen.find("Old pal").isShown());
    }

    /**
     * A stranger's profile offers a game and "Add friend" once, on two buttons of their own; the add button opens the
     * request screen, whose text reaches the other user over IM.
     */
    @Test
    public void aFriendRequestSentFromAProfileReachesThatUser() throws Exception {
        JSONObject other = signUp("13800000014");
        XMPPConnection phone = Screen.phoneOf(other);
        PacketCollector inbox = phone.createPacketCollector(new PacketTypeFilter(Message.class));
        logIn();
        Screen screen = Screen.launch();
        screen.waitFor("tab_view_3", 10);
        ChatTest.waitForIm(screen); // the request goes out over IM
        JumpUtils.jumpToProfileByUserId((BaseActivity) screen.activity(), other.getString("uid"));
        screen.waitFor(screen.activity().getString(R.string.add_friend), 10); // we are not friends: his page offers to add him
        assertEquals(screen.activity().getString(R.string.add_friend), Screen.text(screen.find("statusText")));
        assertEquals(screen.activity().getString(R.string.friend_text), Screen.text(screen.find("actionText")));
        screen.click("addFriendButton");
        assertEquals(FriApplyActivity.class, screen.activity().getClass());
        screen.type("et_verify_context", "hi from Lin");
        screen.click("llPpRight");
        String received = screen.receivedUntil(inbox, "hi from Lin"); // after the notice of my visit to his profile
        phone.disconnect();
        assertTrue(received, received.contains("hi from Lin"));
        assertEquals(ProfileActivity.class, screen.activity().getClass());
    }

    /** Once the app is logged in to the IM host, the other user's phone sends me a friend request (IM type 51). */
    private static XMPPConnection requestFrom(Screen screen, JSONObject other) throws Exception {
        screen.waitFor(2);
        ChatTest.waitForIm(screen);
        XMPPConnection phone = Screen.phoneOf(other);
        ImMsgPack request = new ImMsgPack();
        request.setExtra(other.getString("uid"));
        request.setTo(UserConfigs.getUserId());
        request.setMType("51");
        request.setBody("{\"c\":\"hi, add me\",\"upt\":1}");
        phone.sendPacket(ImMsgUtils.toPacket(request));
        // the request shows among the say-hi chats once it has arrived
        screen.waitFor(screen.activity().getString(R.string.chatlist_msg_request_received), 10);
        return phone;
    }

    /** A request another user sends (IM type 51) shows in my chat list, stamped with the IM host's time. */
    @Test
    public void aReceivedFriendRequestShowsInTheChatList() throws Exception {
        JSONObject other = signUp("13800000015");
        logIn();
        Screen screen = Screen.launch();
        XMPPConnection phone = requestFrom(screen, other);
        phone.disconnect();
        assertTrue(screen.find(screen.activity().getString(R.string.chatlist_msg_request_received)).isShown());
    }

    /** The friends the backend stand-in holds for a user, as its contact list endpoint answers. */
    private static List<String> backendFriendsOf(JSONObject user) throws Exception {
        List<String> uids = new ArrayList<>();
        for (Object contact : Screen.post("http://api.example/getContactList/" + user.getString("userToken") + "/" + user.getString("uid") + "/0", null, null)
                .getJSONObject("data").getJSONArray("contacts")) {
            uids.add(((JSONObject) contact).getString("uid"));
        }
        return uids;
    }

    /** A request is accepted with the add button of its row in the chat: the two become friends and the sender hears so. */
    @Test
    public void acceptingAFriendRequestMakesUsFriends() throws Exception {
        JSONObject other = signUp("13800000017");
        logIn();
        Screen screen = Screen.launch();
        XMPPConnection phone = requestFrom(screen, other);
        PacketCollector inbox = phone.createPacketCollector(new PacketTypeFilter(Message.class));
        // a stranger's request waits among the say-hi chats; its row opens the chat
        screen.click(screen.activity().getString(R.string.chatlist_msg_request_received));
        // the say-hi list loads its rows after it opens
        screen.waitFor(screen.activity().getString(R.string.chatlist_msg_request_received), 10);
        screen.click(screen.activity().getString(R.string.chatlist_msg_request_received));
        screen.waitFor("chat_single_adapter_0113", 10);
        screen.click("chat_single_adapter_0113");
        String received = screen.receivedUntil(inbox, "{\"c\":\"ok\"}");
        phone.disconnect();
        assertTrue(received, received.contains("{\"c\":\"ok\"}"));
        assertTrue(backendFriendsOf(other).contains(UserConfigs.getUserId()));
    }

    /** Opens the share picker with the text "look at this", as the app's share actions start it. */
    private static void shareLookAtThis(Screen screen) throws Exception {
        android.content.Intent share = new android.content.Intent(screen.activity(), RecentContactsActivity.class);
        share.putExtra("message", "{\"c\":\"look at this\"}");
        share.putExtra("type", 1);
        screen.activity().startActivity(share);
        screen.waitFor(2);
    }

    /** A text shared to a contact picked among the recent chats reaches that contact over IM. */
    @Test
    public void aTextSharedToARecentContactReachesThem() throws Exception {
        JSONObject other = signUp("13800000044");
        logIn();
        befriend(UserConfigs.getUserId(), other.getString("uid"));
        Screen screen = Screen.launch();
        screen.waitFor(2);
        ChatTest.waitForIm(screen);
        XMPPConnection phone = Screen.phoneOf(other);
        PacketCollector inbox = phone.createPacketCollector(new PacketTypeFilter(Message.class));
        ImMsgPack hello = new ImMsgPack();
        hello.setExtra(other.getString("uid"));
        hello.setTo(UserConfigs.getUserId());
        hello.setMType("1");
        hello.setBody("{\"c\":\"hello\"}");
        screen.sendFrom(phone, ImMsgUtils.toPacket(hello));
        shareLookAtThis(screen);
        // the recent chat with my friend, shown by the friend's name
        screen.click(other.getString("username"));
        screen.click(screen.activity().getString(R.string.sure));
        String received = screen.receivedUntil(inbox, "look at this");
        phone.disconnect();
        assertTrue(received, received.contains("look at this"));
    }

    /**
     * A friend I have no chat with is not among the recent contacts: the picker's search row opens the friend list,
     * where I tick that friend and press Done; the text reaches them and the picker closes.
     */
    @Test
    public void aTextSharedToANewContactReachesThem() throws Exception {
        JSONObject other = signUp("13800000045");
        logIn();
        befriend(UserConfigs.getUserId(), other.getString("uid"));
        Screen screen = Screen.launch();
        screen.waitFor(2);
        ChatTest.waitForIm(screen);
        XMPPConnection phone = Screen.phoneOf(other);
        PacketCollector inbox = phone.createPacketCollector(new PacketTypeFilter(Message.class));
        shareLookAtThis(screen);
        screen.click("edit_img");
        screen.waitFor("nickname", 10);
        screen.find(other.getString("username"));
        screen.click("item_layout");
        screen.click("llPpRight");
        String received = screen.receivedUntil(inbox, "look at this");
        phone.disconnect();
        assertTrue(received, received.contains("look at this"));
        assertFalse(screen.activity() instanceof RecentContactsActivity);
    }

    /**
     * A web page shares an article (a title, picture and link) to QQ: the share service finds no QQ on this device,
     * and the app says so.
     */
    @Test
    public void anImageTextSharedToQqIsAnsweredThatQqIsNotHere() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        logIn();
        GameUtils.openUrlGame((BaseActivity) screen.activity(), "http://game.app.example/magazine/1");
        screen.settle();
        WebView web = (WebView) screen.find("play_web_view");
        String article = "{\"sharePlatform\":\"qq\",\"title\":\"Spring walks\",\"imageUrl\":\"http://game.app.example/magazine/1.png\","
                + "\"url\":\"http://game.app.example/magazine/1\"}";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pengpeng://user/magazineShare?json=" + article);
        screen.settle();
        // the app's toast (ToastText) is a window of its own
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        String shown = "";
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (v.findViewById(R.id.tv_toast_text) instanceof TextView) {
                shown += ((TextView) v.findViewById(R.id.tv_toast_text)).getText();
            }
        }
        assertEquals(screen.activity().getString(R.string.fb_need_support), shown);
    }

    private static String inviteCodeOf(String uid) {
        return uid + MD5.encode(uid).substring(0, 6).toUpperCase(java.util.Locale.ROOT);
    }

    /** The medal screen's add-code entry takes another user's invite code: its owner becomes my friend. */
    @Test
    public void anInviteCodeMakesItsOwnerMyFriend() throws Exception {
        String inviter = signUp("13800000016").getString("uid");
        logIn();
        Screen screen = Screen.launch();
        screen.waitFor(2);
        JumpUtils.startActivity(screen.activity(), InviteFriMedalActivity.class);
        screen.waitFor(1);
        screen.click("btn_text");
        assertEquals(AddInvitCodeActivity.class, screen.activity().getClass());
        screen.type("add_invitcode_layout_input", inviteCodeOf(inviter));
        screen.click("add_invitcode_layout_submit_btn");
        screen.waitFor(2);
        assertEquals(InviteFriMedalActivity.class, screen.activity().getClass());
        screen.back();
        screen.click("tab_group_rb");
        screen.waitFor(2);
        assertTrue(friendUids(screen).contains(inviter));
    }

    /** A code nobody has is refused and adds no friend. */
    @Test
    public void anUnknownInviteCodeIsRefused() throws Exception {
        Screen screen = open(AddInvitCodeActivity.class);
        screen.type("add_invitcode_layout_input", inviteCodeOf("99999"));
        screen.click("add_invitcode_layout_submit_btn");
        screen.waitFor(2);
        assertEquals(AddInvitCodeActivity.class, screen.activity().getClass());
        assertEquals(screen.activity().getString(R.string.invite_code_not_found), screen.toast());
    }

    /** Enters an invite code on the backend stand-in, as the add-code screen does. */
    private static void enterInviteCode(String uid, String code) throws Exception {
        Screen.post("http://api.example/invite/verify", "uid=" + uid + "&code=" + code, null);
    }

    /** The medal screen shows the users who entered my code; three earn the medal. */
    @Test
    public void theMedalScreenShowsWhomIInvited() throws Exception {
        logIn();
        String me = UserConfigs.getUserId();
        List<String> invited = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            invited.add(signUp("1380000002" + i).getString("uid"));
            enterInviteCode(invited.get(i), inviteCodeOf(me));
        }
        Screen screen = Screen.launch();
        screen.waitFor(2);
        JumpUtils.startActivity(screen.activity(), InviteFriMedalActivity.class);
        screen.waitFor(2);
        List<String> shown = new ArrayList<>();
        for (Object slot : listed(screen, "fri_grid")) {
            shown.add(((InviteFriMedalModel) slot).getUid());
        }
        assertTrue(shown.containsAll(invited));
        assertEquals(screen.activity().getString(R.string.medal_invite_tip1), Screen.text(screen.find("tip_text")));
    }

    /** The invite that the medal screen shares reads the platform's title, then my invite code. */
    @Test
    public void theMedalScreensInviteReadsTheTitleThenMyCode() throws Exception {
        logIn();
        Screen screen = Screen.launch();
        screen.waitFor(2);
        JumpUtils.startActivity(screen.activity(), InviteFriMedalActivity.class);
        screen.waitFor(1);
        InviteFriMedalFragment medal = (InviteFriMedalFragment) ((FragmentActivity) screen.activity()).getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("Help me get the invite medal. Add me with my invite code #" + inviteCodeOf(UserConfigs.getUserId()) + "#",
                medal.medalManager.medalDc.buildShareText(screen.activity().getString(R.string.store_share_text_medal)));
    }

    /** With seven invitees the medal screen's More lists them all, four a row; the seventh's name opens that profile. */
    @Test
    public void moreListsEveryoneIInvited() throws Exception {
        logIn();
        List<String> invited = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            invited.add(signUp("1380000007" + i).getString("uid"));
            enterInviteCode(invited.get(i), inviteCodeOf(UserConfigs.getUserId()));
        }
        Screen screen = Screen.launch();
        screen.waitFor(2);
        JumpUtils.startActivity(screen.activity(), InviteFriMedalActivity.class);
        screen.waitFor(2);
        screen.click("btn_more");
        screen.waitFor(2);
        screen.click("username_3#2");
        screen.waitFor(2);
        assertEquals(invited.get(6), profileUid(screen));
    }

    @Test
    public void addByUidFindsTheUserAndOpensTheProfile() throws Exception {
        String other = signUp("13800000001").getString("uid");
        Screen screen = open(FriAddFriendsActivity.class);
        screen.click("fri_page_add_friends_by_uid");
        screen.type("friends_phone_input", other);
        screen.click("addfriends_query_next");
        screen.waitFor(2);
        assertEquals(other, profileUid(screen));
        // one title bar: Back and his name on the same row
        int[] back = new int[2];
        int[] name = new int[2];
        screen.find("pp_title").getLocationOnScreen(back);
        screen.find("ppTitle").getLocationOnScreen(name);
        assertEquals(back[1], name[1]);
    }

    /** A registered phone opens its user's profile; another is offered an invite, shared from my invite code's screen. */
    @Test
    public void addByPhoneOpensTheProfileOrOffersAnInvite() throws Exception {
        String other = signUp("13800000002").getString("uid");
        Screen screen = open(FriAddFriendsActivity.class);
        screen.click("fri_page_add_friends_by_phone");
        screen.type("friends_phone_input", "13800000002");
        screen.click("addfriends_query_next");
        screen.waitFor(2);
        assertEquals(other, profileUid(screen));
        screen.back();
        screen.type("friends_phone_input", "13800000009");
        screen.click("addfriends_query_next");
        screen.waitFor(2);
        assertEquals(AddFriendsByPhoneActivity.class, screen.activity().getClass());
        assertEquals(screen.activity().getString(R.string.phone_not_registered_invite), Screen.text(screen.find("tv_dg_des_tip")));
        // the invite opens my invite code with its share panel, whose copy entry puts the invite text on the clipboard
        screen.click("btn_dg_right");
        screen.click(screen.activity().getString(R.string.share_platform_invite_code));
        assertTrue(clipboardText(screen).contains("#" + inviteCodeOf(UserConfigs.getUserId()) + "#"));
    }

    /** The text on the phone's clipboard. */
    static String clipboardText(Screen screen) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) screen.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Add in person (the shake screen's link): the friend's name and phone, invited as a woman, sign her up with my
     * invite code and her phone as password, so she is my friend; the photo step follows.
     */
    @Test
    public void anInviteInPersonSignsTheFriendUpAsMyFriend() throws Exception {
        Screen screen = inviteInPerson("Mei", "13800000060", "face_invite_female");
        assertTrue(screen.find("btn_local_photo").isShown());
        JSONObject friend = Screen.post("http://api.app.example/user/login", "loginId=mp_%2B8613800000060&password=" + MD5.encode("13800000060"), null)
                .getJSONObject("data");
        assertEquals("F", friend.getString("gender"));
        assertTrue(backendFriendsOf(friend).contains(UserConfigs.getUserId()));
    }

    /** Logged in, I invite a friend in person from the shake screen's link, by NAME and PHONE, tapping GENDER: the photo step shows. */
    private static Screen inviteInPerson(String name, String phone, String gender) throws Exception {
        logIn();
        Screen screen = Screen.launchShakeScreen();
        screen.click("linkText");
        screen.type("addfriends_code_username_input", name);
        screen.type("addfriends_code_mobile_input", phone);
        screen.click(gender);
        screen.waitFor("btn_local_photo", 10);
        return screen;
    }

    /**
     * The photo step's crop page: the picture shows through the mask, centred under the circle; a drag moves it
     * there, and Finish saves what stood inside the circle.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCropPageSavesWhatStandsInsideTheCircleAfterADrag() throws Exception {
        Screen screen = inviteInPerson("Lin", "13800000064", "face_invite_male");
        ImageView picture = cropPage(screen);
        View cut = screen.find("iv_preview_view");
        float[] middle = {cut.getLeft() + cut.getWidth() / 2f, cut.getTop() + cut.getHeight() / 2f};
        Matrix back = new Matrix();
        picture.getImageMatrix().invert(back);
        back.mapPoints(middle);
        assertEquals(32, middle[1], 1); // the picture's middle under the circle's
        screen.drag("ccv_clip_view", -100, -100);
        Matrix shown = new Matrix();
        for (int i = 0; i < 50 && !shown.equals(picture.getImageMatrix()); i++) { // it springs back to cover the circle
            shown.set(picture.getImageMatrix());
            screen.waitFor(0.1);
        }
        java.io.File drawn = java.io.File.createTempFile("crop", ".png");
        screen.png(drawn.getPath());
        Bitmap seen = BitmapFactory.decodeFile(drawn.getPath());
        int[] at = new int[2];
        cut.getLocationInWindow(at);
        String path = screen.activity().getIntent().getStringExtra("path");
        screen.click("llPpRight");
        screen.waitFor("share_platform_label", 10);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(cut.getWidth(), saved.getWidth());
        for (float fx : new float[] {0.2f, 0.5f, 0.8f}) {
            for (float fy : new float[] {0.2f, 0.5f, 0.8f}) {
                int x = (int) (fx * cut.getWidth());
                int y = (int) (fy * cut.getHeight());
                assertEquals(quadrant(seen.getPixel(at[0] + x, at[1] + y)), quadrant(saved.getPixel(x, y)));
            }
        }
        assertEquals(Color.YELLOW, quadrant(saved.getPixel(cut.getWidth() / 2, cut.getHeight() / 2))); // moved up and left
    }

    /** Of the test photo's colours (blue, red above, green, yellow below), the one nearest to PIXEL, shown under the mask or not. */
    private static int quadrant(int pixel) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int colour : new int[] {Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW}) {
            long distance = 0;
            for (int shift = 0; shift < 24; shift += 8) {
                int d = (pixel >> shift & 0xff) * 255 / Math.max(1, Math.max(pixel >> 16 & 0xff, Math.max(pixel >> 8 & 0xff, pixel & 0xff))) - (colour >> shift & 0xff);
                distance += d * d;
            }
            if (distance < bestDistance) {
                best = colour;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** From the photo step, the photo of four colours (blue, red above, green, yellow below) picked: the crop page, once it shows the picture. */
    private static ImageView cropPage(Screen screen) throws Exception {
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "friend.png");
        Bitmap quadrants = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 64 * 64; i++) {
            int x = i % 64;
            int y = i / 64;
            quadrants.setPixel(x, y, y < 32 ? (x < 32 ? Color.BLUE : Color.RED) : (x < 32 ? Color.GREEN : Color.YELLOW));
        }
        try (java.io.FileOutputStream file = new java.io.FileOutputStream(photo)) {
            quadrants.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        screen.click("btn_local_photo");
        screen.pick(photo.getPath());
        ImageView picture = (ImageView) screen.waitFor("iv_clip_view", 10);
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            screen.waitFor(0.1);
        }
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        return picture;
    }

    /** The friend I invited in person, with the photo I chose of him, logs in for the first time: his profile page opens with his name and that photo. */
    @Test
    public void anInvitedFriendsFirstLoginOpensHisProfilePageWithHisPhoto() throws Exception {
        Screen screen = inviteInPerson("Wei", "13800000063", "face_invite_male");
        cropPage(screen);
        screen.click("llPpRight");
        screen.waitFor("share_platform_label", 10);
        Screen.closeAll();
        screen = Screen.launch(); // I log out from the settings
        screen.waitFor("tab_view_3", 10);
        screen.click("tab_view_3");
        screen.click("Settings");
        screen.click("v3_logout_btn");
        screen.click("btn_dg_right");
        screen.waitFor("earlyRegByPhoneId", 10);
        SignUpTest.toLogin(screen, "13800000063");
        screen.type("password_input", "13800000063");
        screen.click("submit_button");
        assertEquals("Wei", Screen.text(screen.waitFor("user_name", 10)));
        ImageView avatar = (ImageView) screen.find("avatar");
        for (int i = 0; i < 100 && !(avatar.getDrawable() instanceof BitmapDrawable); i++) {
            screen.waitFor(0.1);
        }
        // the photo that his login names, downloaded, over the placeholder
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void globalSearchListsTheOtherUsers() throws Exception {
        String other = signUp("13800000003").getString("uid");
        Screen screen = Screen.launch();
        screen.waitFor(1);
        logIn();
        SearchUtils.openSearchFromArgs((BaseActivity) screen.activity(), null, null, null, null);
        screen.waitFor(2);
        assertEquals(SearchUserActivity.class, screen.activity().getClass());
        screen.click("guide_search_user_layout");
        List<String> uids = new ArrayList<>();
        for (Object user : listed(screen, "searchUserListView")) {
            uids.add(((SearchUserModel) user).getUid());
        }
        assertTrue(uids.contains(other));
        assertFalse(uids.contains(UserConfigs.getUserId()));
        // users who gave no birthday show no age
        for (View v : screen.views()) {
            assertFalse("item_activity_main_nearby_age".equals(Screen.idName(v)) && Screen.text(v).matches(".*\\d.*"));
        }
    }

    @Test
    public void peopleYouMayKnowAreFriendsOfFriends() throws Exception {
        String a = signUp("13800000004").getString("uid");
        String b = signUp("13800000005").getString("uid");
        Screen screen = Screen.launch();
        screen.waitFor(1);
        logIn();
        befriend(UserConfigs.getUserId(), a);
        befriend(a, b);
        JumpUtils.startActivity(screen.activity(), FriMayKnowActivity.class);
        screen.waitFor(2);
        List<Object> people = listed(screen, "lv_fri_maynow");
        assertEquals(1, people.size());
        assertEquals(b, ((MayKnowPeopleModel) people.get(0)).getUid());
    }

    /** A friend of my friend is listed as such (not as nearby); a friend request sent from the row leaves the list whole, the row's Add no longer offered (a tap on it does nothing). */
    @Test
    public void aFriendOfAFriendIsLabelledSoAndARequestKeepsTheList() throws Exception {
        String a = signUp("13800000061").getString("uid");
        String b = signUp("13800000062").getString("uid");
        Screen screen = mayKnowAllWithAFriendOf(a, b);
        String related = screen.activity().getString(R.string.fri_may_know_source_related_tag);
        assertEquals(String.format(screen.activity().getString(R.string.fri_may_know_source_bridge), related), Screen.text(screen.find("description")));
        screen.click("add");
        screen.type("et_verify_context", "hi");
        screen.click("llPpRight");
        screen.waitFor(2);
        assertEquals(FriMayKnowAllActivity.class, screen.activity().getClass());
        assertTrue(listed(screen, "lv_fri_maynow").stream().anyMatch(p -> b.equals(((MayKnowPeopleModel) p).getUid())));
        assertFalse(screen.find("add").isEnabled());
        screen.click("add");
        assertEquals(FriMayKnowAllActivity.class, screen.activity().getClass());
    }

    /** As in a new process: the chat list first syncs my contacts and friends of friends (ChatlistDao.loadFriendsContacts). */
    private static void chatListUnsynced() {
        com.ixdevex.pengpeng.chatlist.ChatlistDao.chatListSynced = false;
    }

    /** A friend of my friend and a stranger say hello: both wait among the say-his, the first marked as a friend's friend. */
    @Test
    public void aFriendOfAFriendsHelloIsMarkedAmongTheSayHis() throws Exception {
        String a = signUp("13800000056").getString("uid");
        JSONObject fof = signUp("13800000057");
        JSONObject stranger = signUp("13800000058");
        logIn();
        befriend(UserConfigs.getUserId(), a);
        befriend(a, fof.getString("uid"));
        chatListUnsynced();
        Screen screen = Screen.launch();
        screen.waitFor(2);
        ChatTest.waitForIm(screen);
        for (JSONObject other : new JSONObject[] {fof, stranger}) {
            XMPPConnection phone = Screen.phoneOf(other);
            ImMsgPack hello = new ImMsgPack();
            hello.setExtra(other.getString("uid"));
            hello.setTo(UserConfigs.getUserId());
            hello.setMType("1");
            hello.setBody("{\"c\":\"hello from " + other.getString("uid") + "\"}");
            screen.sendFrom(phone, ImMsgUtils.toPacket(hello));
            phone.disconnect();
        }
        screen.click("hello from " + stranger.getString("uid")); // the say-his' entry shows the newest
        screen.waitFor(1);
        ListView list = (ListView) screen.find("pcl_say_hi_list");
        java.util.Map<String, Integer> icons = new java.util.HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof com.ixdevex.pengpeng.model.chat.ChatListModel) {
                ImageView icon = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.chatlist_user_type);
                icons.put(((com.ixdevex.pengpeng.model.chat.ChatListModel) list.getAdapter().getItem(i)).getFuid(),
                        icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0);
            }
        }
        assertEquals(R.drawable.chatlist_user_type_c, (int) icons.get(fof.getString("uid"))); // ftype 3 (ChatlistAdapter)
        assertEquals(0, (int) icons.get(stranger.getString("uid")));
    }

    /**
     * The friends section of a friend-of-a-friend's profile marks his friends who are mine (close-friend badge)
     * and those who are friends of my friends (friend badge); others get none.
     */
    @Test
    public void aProfilesFriendsAreMarkedAsMineOrFriendsOfMyFriends() throws Exception {
        String a = signUp("13800000050").getString("uid");
        String b = signUp("13800000051").getString("uid");
        String x = signUp("13800000052").getString("uid");
        String y = signUp("13800000053").getString("uid");
        logIn();
        befriend(UserConfigs.getUserId(), a);
        befriend(a, b);
        befriend(x, a);
        befriend(x, b);
        befriend(x, y);
        chatListUnsynced();
        Screen screen = Screen.launch();
        screen.waitFor("tab_view_3", 10);
        JumpUtils.jumpToProfileByUserId((BaseActivity) screen.activity(), x);
        screen.waitFor("Friends in common: 1", 10); // the friends we share have come
        android.widget.GridView grid = (android.widget.GridView) screen.waitFor("pro_friends_list_view", 10); // and his friends
        java.util.Map<String, Integer> badges = new java.util.HashMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView badge = (ImageView) grid.getChildAt(i).findViewById(R.id.item__icon);
            String uid = ((com.ixdevex.pengpeng.model.dao.UserBaseInfoModel) grid.getAdapter().getItem(i)).getUid();
            badges.put(uid, badge.isShown() ? shadowOf(badge.getBackground()).getCreatedFromResId() : 0);
        }
        assertEquals(R.drawable.ic_close_friend, (int) badges.get(a));
        assertEquals(R.drawable.ic_friend, (int) badges.get(b));
        assertEquals(0, (int) badges.get(y));
        assertEquals("Friends in common: 1", Screen.text(screen.find("pro_friends_tx"))); // a, the one friend we share
    }

    /** A profile's "Friends in common" opens the page that names the friends we share; a tap on one opens his profile. */
    @Test
    public void friendsInCommonAreListedAndOpenTheirProfiles() throws Exception {
        String a = Screen.signUp("deviceNo1=common-a&username=Ann").getString("uid");
        String b = Screen.signUp("deviceNo1=common-b&username=Bo").getString("uid");
        String x = signUp("13800000090").getString("uid");
        logIn();
        for (String friend : new String[] {a, b}) {
            befriend(UserConfigs.getUserId(), friend);
            befriend(x, friend);
        }
        chatListUnsynced();
        Screen screen = Screen.launch();
        screen.waitFor("tab_view_3", 10);
        JumpUtils.jumpToProfileByUserId((BaseActivity) screen.activity(), x);
        screen.waitFor("pro_friends_tx", 5);
        screen.click("pro_friends_tx");
        screen.waitFor("item_name", 5);
        assertEquals("Friends in common", Screen.text(screen.find("centerBtn")));
        List<String> names = new ArrayList<>();
        for (View v : screen.views()) {
            if ("item_name".equals(Screen.idName(v))) {
                names.add(Screen.text(v));
            }
        }
        assertEquals(List.of("Ann", "Bo"), names);
        screen.click("Bo");
        screen.waitFor("alias", 5);
        assertEquals(b, profileUid(screen));
    }

    /** With WeChat not signed in, its page finds nobody; friends of friends stay on the page of all. */
    @Test
    public void weChatFriendsAreNoneWhileWeChatIsNotSignedIn() throws Exception {
        String a = signUp("13800000030").getString("uid");
        String b = signUp("13800000031").getString("uid");
        Screen screen = mayKnowAllWithAFriendOf(a, b);
        List<String> all = new ArrayList<>();
        for (Object person : listed(screen, "lv_fri_maynow")) {
            all.add(((MayKnowPeopleModel) person).getUid());
        }
        assertTrue(all.contains(b));
        screen.click("ll_wechat");
        screen.waitFor(2);
        assertEquals(FriMayKnowWeChatActivity.class, screen.activity().getClass());
        assertTrue(listed(screen, "lv_fri_maynow").isEmpty());
        assertTrue(screen.find("emptyLayout").isShown());
    }

    /** I log in, a becomes my friend and b a friend of a; then the page of all the people I may know, opened over the main screen. */
    private static Screen mayKnowAllWithAFriendOf(String a, String b) throws Exception {
        logIn();
        befriend(UserConfigs.getUserId(), a);
        befriend(a, b);
        Screen screen = Screen.launch();
        screen.waitFor(2);
        JumpUtils.startActivity(screen.activity(), FriMayKnowAllActivity.class);
        screen.waitFor(2);
        return screen;
    }

    /** A user's phone reports its position to the backend stand-in, as the app's location update does. */
    private static void locate(JSONObject user, double lat, double lon) throws Exception {
        Screen.post("http://service.example/lbs/update", "userToken=" + user.getString("userToken") + "&lat=" + lat + "&lon=" + lon, null);
    }

    /** The explore tab, showing women, lists those near the position the device gives (not men, not me). */
    @Test
    public void theExploreTabListsTheWomenNearby() throws Exception {
        JSONObject near = signUp("13800000032", "F");
        JSONObject far = signUp("13800000033", "F");
        JSONObject man = signUp("13800000035", "M");
        locate(man, 39.90, 116.40);
        locate(near, 39.91, 116.41);
        locate(far, 31.23, 121.47);
        logIn();
        Screen screen = Screen.launch();
        screen.waitFor(2);
        screen.click("tab_view_4");
        screen.waitFor(1);
        screen.click("centerBtn");
        screen.click(screen.activity().getString(R.string.titlebar_actionbar_beauty));
        screen.waitFor(2);
        List<String> uids = new ArrayList<>();
        for (Object user : listed(screen, "v3_search_nuser_list")) {
            uids.add(((SearchNUserModel) user).uid);
        }
        assertTrue(uids.contains(near.getString("uid")) && uids.contains(far.getString("uid")));
        assertFalse(uids.contains(man.getString("uid")));
        assertFalse(uids.contains(UserConfigs.getUserId()));
    }
    /** The explore tab's first load lists the users near the device from the nearest on (the device stands elsewhere here). */
    @Test
    public void theExploreTabsFirstLoadListsTheNearestFirst() throws Exception {
        System.setProperty("pengpeng.location.lat", "10.0");
        System.setProperty("pengpeng.location.lng", "20.0");
        try {
            logIn();
            List<String> near = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                JSONObject user = signUp("1380000008" + i, "F");
                locate(user, 10.0 + i / 100.0, 20.0);
                near.add(user.getString("uid"));
            }
            Screen screen = Screen.launch();
            screen.waitFor(2);
            screen.click("tab_view_4");
            screen.waitFor(2);
            List<String> uids = new ArrayList<>();
            for (Object user : listed(screen, "v3_search_nuser_list")) {
                uids.add(((SearchNUserModel) user).uid);
            }
            assertEquals(near, uids.subList(0, Math.min(4, uids.size())));
        } finally {
            System.setProperty("pengpeng.location.lat", "39.90");
            System.setProperty("pengpeng.location.lng", "116.40");
        }
    }


    /** The explore tab's search for women, when there are none, answers none: not the men that the search before it found. */
    @Test
    public void anExploreSearchThatFindsNoOneAnswersNoneOfTheLastSearch() throws Exception {
        BackendServer.stop();
        BackendServer.start(); // a backend that holds no women
        signUp("13800000090", "M");
        logIn();
        Screen screen = Screen.launch();
        screen.waitFor(2);
        final List<List<SearchNUserModel>> answers = new ArrayList<>();
        SearchPPDaoImpl dao = new SearchPPDaoImpl(screen.activity());
        for (int gender = 1; gender <= 2; gender++) {
            SearchNUserReqeust request = new SearchNUserReqeust();
            request.setGender(gender);
            dao.searchNUsers(request, new DaoResponse.Listener<List<SearchNUserModel>>() {
                @Override
                public void onResponse(List<SearchNUserModel> users) {
                    answers.add(users);
                }
            }, null);
            for (int i = 0; i < 50 && answers.size() < gender; i++) {
                screen.waitFor(0.1);
            }
        }
        assertEquals(2, answers.size());
        assertFalse(answers.get(0).isEmpty());
        assertTrue(answers.get(1) == null || answers.get(1).isEmpty());
    }

    /** The explore tab marks my friends (friend icon) and the friends of my friends (followed icon). */
    @Test
    public void theExploreTabMarksMyFriendsAndTheirFriends() throws Exception {
        String a = signUp("13800000054").getString("uid");
        String b = signUp("13800000055").getString("uid");
        logIn();
        befriend(UserConfigs.getUserId(), a);
        befriend(a, b);
        Screen screen = Screen.launchFamousList();
        // each row as the list's adapter draws it
        ListView list = (ListView) screen.find("v3_search_nuser_list");
        ListAdapter rows = list.getAdapter();
        java.util.Map<String, Integer> icons = new java.util.HashMap<>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof SearchNUserModel) {
                ImageView icon = (ImageView) rows.getView(i, null, list).findViewById(R.id.item_activity_main_relationship);
                icons.put(((SearchNUserModel) rows.getItem(i)).uid, icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0);
            }
        }
        assertEquals(R.drawable.v3_icon_relationship_friend, (int) icons.get(a));
        assertEquals(R.drawable.v3_icon_relationship_followed, (int) icons.get(b));
    }

    /** The explore tab's search, filtered to women online lately, lists one who just logged in, not a man, under a title that reads. */
    @Test
    public void theFiltersListAWomanWhoJustLoggedIn() throws Exception {
        String other = signUp("13800000034", "F").getString("uid");
        String man = signUp("13800000036", "M").getString("uid");
        logIn();
        Screen screen = Screen.launch();
        screen.waitFor(2);
        screen.click("tab_view_4");
        screen.waitFor(1);
        screen.click("v3_search_nuser_top_search_tv");
        screen.click("search_filter_sex_female");
        screen.click("search_filter_online_text_option1");
        screen.click("llPpRight");
        screen.waitFor(2);
        assertEquals(SearchUserActivity.class, screen.activity().getClass());
        screen.click("guide_search_user_layout");
        assertTrue(Color.luminance(((TextView) screen.find("centerBtn")).getCurrentTextColor()) < 0.5f); // dark on the white bar
        List<String> uids = new ArrayList<>();
        for (Object user : listed(screen, "searchUserListView")) {
            uids.add(((SearchUserModel) user).getUid());
        }
        assertTrue(uids.contains(other));
        assertFalse(uids.contains(man));
    }

    /** The game square's friend feed lists my friends who played, with their games; not strangers. */
    @Test
    public void theFriendFeedListsMyFriendsGames() throws Exception {
        String friend = signUp("13800000040").getString("uid");
        String stranger = signUp("13800000041").getString("uid");
        logIn();
        befriend(UserConfigs.getUserId(), friend);
        GameApi.addRecordForTest(friend, "originator", "101", "Dare me");
        GameApi.addRecordForTest(stranger, "originator", "102", "Quiz me");
        Screen screen = openFriendFeed();
        List<Object> shown = listed(screen, "mlist");
        assertEquals(1, shown.size());
        FriendDynamicsModel dynamic = (FriendDynamicsModel) shown.get(0);
        assertEquals(friend, dynamic.uid);
        assertEquals("Truth or Dare", dynamic.gameDynamicsData.get(0).name);
    }

    /** A friend who played four games shows three of them in his feed row, as one who played three does. */
    @Test
    public void aFriendFeedRowShowsThreeOfFourGames() throws Exception {
        String friend = signUp("13800000046").getString("uid");
        logIn();
        befriend(UserConfigs.getUserId(), friend);
        for (int i = 0; i < 4; i++) {
            GameApi.addRecordForTest(friend, "originator", "101", "Dare me " + i);
        }
        Screen screen = openFriendFeed();
        ListView list = (ListView) screen.find("mlist");
        View row = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals(3, ((android.view.ViewGroup) row.findViewById(R.id.ll_frienddynamics_gamedata)).getChildCount());
    }

    /** Find-funny lists the games other users played, newest first, each once. */
    @Test
    public void findFunnyListsWhatOthersPlayed() throws Exception {
        String a = signUp("13800000042").getString("uid");
        String b = signUp("13800000043").getString("uid");
        GameApi.addRecordForTest(a, "originator", "101", "Dare me");
        GameApi.addRecordForTest(b, "actor", "103", "Guess me");
        logIn();
        Screen screen = Screen.launch();
        screen.waitFor(2);
        JumpUtils.startActivity(screen.activity(), GameSquareActivity.class);
        screen.waitFor(1);
        screen.click("funnyButton");
        screen.waitFor(2);
        assertTrue(screen.find("pp_title").getBottom() <= screen.find("post_comment_refresh").getTop()); // the title bar above the list
        assertEquals(10, ((ListView) screen.find("activity_find_funny_list")).getDividerHeight()); // rows set apart by the 10px divider
        List<String> played = new ArrayList<>();
        for (Object item : listed(screen, "activity_find_funny_list")) {
            played.add(((FindFunnyModel) item).uid + ":" + ((FindFunnyModel) item).name);
        }
        assertEquals(b + ":Who Am I", played.get(0));
        assertEquals(1, java.util.Collections.frequency(played, a + ":Truth or Dare")); // each record once
        assertEquals(1, java.util.Collections.frequency(played, b + ":Who Am I"));
    }

    /** The text of the QR code in a bitmap, read with zxing. */
    private static String readQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), GroupTest.PURE_QR).getText();
    }

    @Test
    public void myQrCodeHoldsMyProfileAddress() throws Exception {
        Screen screen = open(FriMyQrCodeActivity.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.find("qrCodeImage")).getDrawable()).getBitmap();
        assertEquals(screen.activity().getString(R.string.app_web_url) + UserConfigs.getUserId(), readQr(qr));
    }

    /** The camera is held over another user's QR code, a picture of the app's own making. */
    @Test
    @Config(shadows = CameraShadow.class)
    public void scanningAQrCodeOpensThatProfile() throws Exception {
        String other = signUp("13800000006").getString("uid");
        Screen screen = open(FriAddFriendsActivity.class);
        screen.click("fri_page_add_friends_scan");
        assertEquals(CaptureActivity.class, screen.activity().getClass());
        screen.pick(GroupTest.qrPicture(screen.activity(), screen.activity().getString(R.string.app_web_url) + other));
        assertEquals(other, profileUid(screen));
    }

    /** The items of a list on the screen, as its adapter holds them (headers left out). */
    private static List<Object> listed(Screen screen, String list) {
        android.widget.Adapter adapter = ((android.widget.AdapterView<?>) screen.find(list)).getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                items.add(adapter.getItem(i));
            }
        }
        return items;
    }
}
