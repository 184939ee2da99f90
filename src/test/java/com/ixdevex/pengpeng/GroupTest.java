package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.chat.GroupMsgDaoImpl;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.group.chat.activity.GroupListActivity;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.GroupApplyModel;
import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.v3.base.BaseConstant;
import com.ixdevex.pengpeng.v3.ui.FriendsActivity;
import com.ixdevex.pengpeng.v3.ui.GroupInfoActivity;
import com.ixdevex.pengpeng.v3.ui.GroupInviteActivity;
import com.ixdevex.pengpeng.v3.ui.GroupJoinApplyActivity;
import com.ixdevex.pengpeng.v3.ui.GroupJoinByPassActivity;
import com.ixdevex.pengpeng.v3.ui.GroupLockedActivity;
import com.ixdevex.pengpeng.v3.ui.GroupMembersActivity;
import com.ixdevex.pengpeng.v3.ui.GroupMessageActivity;
import com.ixdevex.pengpeng.v3.ui.GroupQrcodeActivity;
import com.ixdevex.pengpeng.v3.ui.SearchGroupActivity;
import com.ixdevex.pplib.dao.RequestManager;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.ImMsgUtils;



import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = MicrophoneShadow.class)
public class GroupTest {

    private JSONObject me;

    @Before
    public void start() throws Exception {
        BackendServer.start();
        me = Screen.signUpVisitor();
        Screen.logIn(me);
    }

    @After
    public void stopBackend() {
        Screen.closeAll();
        BackendServer.stop();
    }

    private Screen open(Class<?> activity) throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        JumpUtils.startActivity(screen.activity(), activity);
        screen.settle();
        screen.waitFor(1);
        return screen;
    }

    /** A group created from the group list is locked until others join, and shows in the list. */
    @Test
    public void createAGroupAndSeeItInTheList() throws Exception {
        Screen screen = open(GroupListActivity.class);
        screen.click("llPpRight");
        screen.type("group_create_name", "Hikers");
        screen.type("group_create_anno", "Sundays at nine");
        screen.click("group_create_done");
        screen.waitFor(4);
        assertEquals(GroupLockedActivity.class, screen.activity().getClass());
        screen.back();
        screen.waitFor(2);
        assertEquals(GroupListActivity.class, screen.activity().getClass());
        screen.find("Hikers");
        // the new group's row among the messages shows its notice
        screen.back();
        screen.waitFor(2);
        screen.find(screen.activity().getString(R.string.group_withdraw));
    }

    /** A join notice names the members who joined through the member who brought them in. */
    @Test
    public void aJoinNoticeNamesWhoJoinedThroughWhom() {
        ChatModel notice = new ChatModel();
        notice.setGroupId("1");
        notice.setMsgText("{\"opType\":2,\"opUid\":\"7\",\"opUser\":\"Ann\",\"sourceType\":0,\"us\":[{\"uid\":\"8\",\"nameInGroup\":\"Bob\"}]}");
        com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine.formatMsgText(org.robolectric.RuntimeEnvironment.getApplication(), notice,
                new java.util.HashMap<>());
        assertEquals("Bob joined through Ann", notice.getMsgText1());
    }

    /** A group of another user, made through the backend as that user's app would. */
    private static String groupOf(JSONObject owner, String name, String... members) throws Exception {
        return Screen.post("http://group.service.example/group/add/group",
                "{\"name\":\"" + name + "\",\"uid\":\"" + owner.getString("uid") + "\",\"announcement\":\"\",\"members\":"
                        + JSON.toJSONString(members) + "}", owner.getString("userToken"))
                .getJSONObject("data").getString("gid");
    }

    private static JSONObject groupInfo(JSONObject asUser, String gid) throws Exception {
        return Screen.post("http://group.service.example/group/info", "{\"gid\":\"" + gid + "\"}", asUser.getString("userToken"))
                .getJSONObject("data").getJSONObject("group");
    }

    /** The page of my only group, opened from the group list. */
    private Screen openGroupPage() throws Exception {
        Screen screen = open(GroupListActivity.class);
        screen.waitFor("group_list_item_portrait", 10);
        screen.click("group_list_item_portrait");
        screen.waitFor(2);
        assertEquals(GroupInfoActivity.class, screen.activity().getClass());
        return screen;
    }

    /** The owner renames the group from its page; the new name is the group's and shows on the page. */
    @Test
    public void theOwnerRenamesTheGroup() throws Exception {
        JSONObject member = Screen.signUpVisitor();
        String gid = groupOf(me, "Hikers", member.getString("uid"));
        XMPPConnection memberPhone = Screen.phoneOf(member);
        PacketCollector inbox = memberPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        Screen screen = openGroupPage();
        screen.click("group_info_name");
        // a name past the limit is cut before a whole emoji, not inside it
        screen.type("nameInput", "\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\ud83c\udfd4");
        assertEquals("\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71\u5c71", Screen.text(screen.find("nameInput")));
        screen.type("nameInput", "Mountain hikers");
        screen.click("renameButton");
        screen.waitFor(2);
        assertEquals(GroupInfoActivity.class, screen.activity().getClass());
        assertEquals("Mountain hikers", groupInfo(me, gid).getString("groupName"));
        screen.find("Mountain hikers");
        // the member's phone gets the group's name notice over the IM host
        String received = screen.receivedUntil(inbox, "Mountain hikers");
        memberPhone.disconnect();
        assertTrue(received, received.contains("\"opType\":1") && received.contains("Mountain hikers"));
    }

    /** Another group of mine renamed while my group's page is open: the page keeps my group's name. */
    @Test
    public void anotherGroupsNewNameLeavesThePageOfMine() throws Exception {
        JSONObject other = Screen.signUpVisitor();
        groupOf(me, "Choir", other.getString("uid"));
        Screen screen = openGroupPage();
        ChatTest.waitForIm(screen);
        String band = groupOf(other, "Band", me.getString("uid"));
        screen.waitFor(2); // the join notice has come
        Screen.post("http://group.service.example/group/update/gname", "{\"gid\":\"" + band + "\",\"name\":\"Big band\"}", other.getString("userToken"));
        for (int i = 0; i < 50 && "Choir".equals(Screen.text(screen.find("group_info_name"))); i++) {
            screen.waitFor(0.1); // the name notice has come
        }
        assertEquals("Choir", Screen.text(screen.find("group_info_name")));
    }

    /** The owner writes the announcement from the group's page; members read it from the group. */
    @Test
    public void theOwnerWritesTheAnnouncement() throws Exception {
        String gid = groupOf(me, "Readers", Screen.signUpVisitor().getString("uid"));
        Screen screen = openGroupPage();
        screen.waitFor(2);
        screen.click("group_info_group_desc_line");
        screen.type("group_anno_input", "Next book: Dune");
        screen.click("header_right");
        screen.waitFor(2);
        assertEquals(GroupInfoActivity.class, screen.activity().getClass());
        assertEquals("Next book: Dune", groupInfo(me, gid).getString("announcement"));
        screen.find("Next book: Dune");
    }

    /** A member sets their alias in the group from the group's page, where the owner's lock is not offered. */
    @Test
    public void aMemberSetsTheirAlias() throws Exception {
        String gid = groupOf(Screen.signUpVisitor(), "Cyclists", me.getString("uid"));
        Screen screen = openGroupPage();
        assertFalse(screen.activity().findViewById(R.id.group_info_dismiss_group).isShown());
        screen.click("group_info_alias");
        screen.type("nameInput", "Captain");
        screen.click("submitButton");
        screen.waitFor(2);
        assertEquals(GroupInfoActivity.class, screen.activity().getClass());
        assertTrue(groupInfo(me, gid).getJSONArray("users").toJavaList(JSONObject.class).stream()
                .anyMatch(m -> me.getString("uid").equals(m.getString("uid")) && "Captain".equals(m.getString("userAlias"))));
    }

    /** A member leaves from the group's page: the group leaves my messages, and the owner's group no longer holds me. */
    @Test
    public void aMemberLeavesTheGroup() throws Exception {
        JSONObject owner = Screen.signUpVisitor();
        Screen screen = Screen.launch();
        ChatTest.waitForIm(screen);
        String gid = groupOf(owner, "Runners", me.getString("uid"));
        screen.waitFor("Runners", 10);
        screen.click("Runners");
        // the chat has its group once the join notice shows there
        screen.waitFor("text_four_0125", 10);
        screen.click("llPpRight");
        screen.waitFor("group_info_members_count", 10);
        screen.click("group_info_quit_group");
        screen.click("btn_dg_right");
        screen.waitFor("tab_icon_3", 10);
        for (int i = 0; i < 100 && screen.show().contains("\"Runners\""); i++) { // the group's row leaves the chat list
            screen.waitFor(0.1);
        }
        assertFalse(screen.show().contains("\"Runners\""));
        assertFalse(isMember(owner, gid, me.getString("uid")));
    }

    /** The owner closes the group from its page: the group is closed to new members, and its page's QR code says so. */
    @Test
    public void theOwnerClosesTheGroup() throws Exception {
        String gid = groupOf(me, "Skaters", Screen.signUpVisitor().getString("uid"));
        Screen screen = openGroupPage();
        screen.click("group_info_dismiss_group");
        screen.click("btn_dg_right");
        // the page's open switch turns off once the group is closed
        com.ixdevex.pengpeng.widget.PengSwitcher open = (com.ixdevex.pengpeng.widget.PengSwitcher) screen.waitFor("group_info_chat_forbid_switch", 10);
        for (int i = 0; i < 100 && open.isChecked(); i++) {
            screen.waitFor(0.1);
        }
        assertFalse(open.isChecked());
        assertEquals(1, groupInfo(me, gid).getIntValue("forbidStatus"));
        // the page takes a tap only half a second after the one before (BaseConstant.DEFAULT_DELAY)
        screen.waitFor(BaseConstant.DEFAULT_DELAY / 1000.0);
        screen.click("share_btn");
        assertEquals(screen.activity().getString(R.string.group_have_blocked_warning), screen.toast());
    }

    /** The notify switch on the group's page turns the group's messages to do-not-disturb and back. */
    @Test
    public void theNotifySwitchSilencesTheGroup() throws Exception {
        String gid = groupOf(me, "Choir", Screen.signUpVisitor().getString("uid"));
        Screen screen = openGroupPage();
        assertFalse(com.ixdevex.pengpeng.settings.DndSettings.getInstance().isGroupDnd(gid));
        screen.click("group_info_drawer_switch_notify");
        screen.waitFor(2);
        assertTrue(com.ixdevex.pengpeng.settings.DndSettings.getInstance().isGroupDnd(gid));
        screen.click("group_info_drawer_switch_notify");
        screen.waitFor(2);
        assertFalse(com.ixdevex.pengpeng.settings.DndSettings.getInstance().isGroupDnd(gid));
    }

    /** The shown image is the code alone: without this hint zxing's finder misses a few in a hundred codes. */
    static final java.util.Map<com.google.zxing.DecodeHintType, Object> PURE_QR =
            java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE);

    /** What the QR code shown in that image view says. */
    private static String qrText(Screen screen, String imageView) throws Exception {
        for (int tries = 50; ; tries--) {
            android.graphics.drawable.Drawable shown = ((android.widget.ImageView) screen.find(imageView)).getDrawable();
            try {
                android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) shown).getBitmap();
                int[] pixels = new int[qr.getWidth() * qr.getHeight()];
                qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
                return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                        new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))), PURE_QR).getText();
            } catch (com.google.zxing.NotFoundException | ClassCastException | NullPointerException e) {
                if (tries == 0) {
                    throw e;
                }
                screen.waitFor(0.2); // the code is drawn once the group's invite code has come
            }
        }
    }

    /**
     * A group of one stays locked: from the list it opens its invite page, whose QR code lets another
     * user join; then the group is open and the list opens its page, and the join, told to the owner
     * over the IM host, is a row among the messages that opens the group's chat.
     */
    @Test
    public void aLockedGroupOpensOnceSomeoneJoinsByItsCode() throws Exception {
        String gid = groupOf(me, "Divers");
        Screen screen = open(GroupListActivity.class);
        ChatTest.waitForIm(screen);
        screen.waitFor("group_list_item_portrait", 10);
        screen.click("group_list_item_portrait");
        screen.waitFor(2);
        assertEquals(GroupLockedActivity.class, screen.activity().getClass());
        JSONObject guest = Screen.signUpVisitor();
        assertEquals(BackendServer.OK, Screen.post("http://group.service.example/group/add/source/user",
                "{\"inviteGroupToken\":\"" + qrText(screen, "group_code") + "\"}", guest.getString("userToken")).getString("code"));
        assertTrue(isMember(me, gid, guest.getString("uid")));
        screen.back();
        screen.waitFor(2);
        screen.click("group_list_item_portrait");
        screen.waitFor(2);
        assertEquals(GroupInfoActivity.class, screen.activity().getClass());
        screen.back();
        screen.back();
        screen.waitFor(1);
        screen.click(screen.activity().getString(R.string.join_group_share2, guest.getString("username")));
        screen.waitFor(2);
        assertEquals(GroupChatActivity.class, screen.activity().getClass());
    }

    /**
     * A friend added from a locked group's page opens the group's chat; the picker's result, which comes as the
     * locked page comes back, closes that page too, so Back from the chat reaches the list.
     */
    @Test
    public void backFromTheChatOfAFriendAddedOnTheLockedPageReachesTheList() throws Exception {
        JSONObject friend = Screen.signUpVisitor();
        Screen.post("http://api.example/addContact/", "uid1=" + me.getString("uid") + "&uid2=" + friend.getString("uid"), null);
        com.ixdevex.pengpeng.dao.users.UserDaoImpl.contactsSynced = false;
        groupOf(me, "Climbers");
        Screen screen = open(GroupListActivity.class);
        screen.waitFor("group_list_item_portrait", 10);
        screen.click("group_list_item_portrait");
        screen.waitFor(2);
        screen.click("add_friends");
        screen.waitFor("nickname", 10);
        screen.click("item_layout");
        screen.click("llPpRight");
        screen.waitFor(2);
        assertEquals(GroupChatActivity.class, screen.activity().getClass());
        screen.back();
        screen.waitFor(1);
        assertEquals(GroupListActivity.class, screen.activity().getClass());
    }

    /** A group another user added me to: its row among the messages opens its chat, and stays once I write there. */
    @Test
    public void aGroupIWasAddedToStaysInMessagesOnceIWriteThere() throws Exception {
        JSONObject owner = Screen.signUpVisitor();
        Screen screen = Screen.launch();
        ChatTest.waitForIm(screen);
        String gid = groupOf(owner, "Rowers", me.getString("uid"));
        screen.waitFor("Rowers", 10);
        screen.click("Rowers");
        // the chat first refreshes the group from the server, which deletes the group's stored row and stores it anew: I write once that is over
        for (int i = 0; i < 100 && (!(screen.activity() instanceof GroupChatActivity) || refreshingGroups()); i++) {
            screen.waitFor(0.1);
        }
        assertEquals(GroupChatActivity.class, screen.activity().getClass());
        assertFalse(refreshingGroups());
        assertEquals("Rowers", UserConfigs.getUserDao().findByColumn(GroupInfoModel.class, "groupId", gid).getGroupName());
        screen.type("chat_say_input", "count me in");
        screen.click("chat_say_send");
        screen.waitFor(2);
        screen.back();
        screen.waitFor(screen.activity().getString(R.string.chatlist_msg_me) + ":count me in", 10);
        screen.find("Rowers");
    }

    /** Whether the app's request queue still holds a request for groups' info from the server, whose answer it has yet to store. */
    @SuppressWarnings("unchecked")
    private static boolean refreshingGroups() throws Exception {
        java.lang.reflect.Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<Request<?>> requests = (Set<Request<?>>) current.get(RequestManager.getRequestQueue(null));
        synchronized (requests) {
            for (Request<?> request : requests) {
                if (request.getUrl().contains("/group/infos")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A member's message badges the group's row in Messages; its chat is titled with the group's name, and opening it clears the badge. */
    @Test
    public void theGroupChatNamesTheGroupAndClearsItsBadge() throws Exception {
        JSONObject owner = Screen.signUpVisitor();
        Screen screen = Screen.launch();
        ChatTest.waitForIm(screen);
        String gid = groupOf(owner, "Divers", me.getString("uid"));
        screen.waitFor("Divers", 10);
        XMPPConnection ownerPhone = Screen.phoneOf(owner);
        memberWrites(ownerPhone, owner, gid, "1", "low tide at six");
        screen.waitFor(3);
        ownerPhone.disconnect();
        assertEquals(android.view.View.VISIBLE, badgeOf(screen, "Divers").getVisibility());
        screen.click("Divers");
        screen.waitFor(2);
        assertEquals("Divers", Screen.text(screen.find("centerBtn")));
        screen.back();
        screen.waitFor(2);
        assertEquals(android.view.View.GONE, badgeOf(screen, "Divers").getVisibility());
    }

    /** The badge on the Messages row named NAME. */
    private static android.view.View badgeOf(Screen screen, String name) {
        android.view.View row = screen.find(name);
        while (row.findViewById(R.id.chatlist_badge) == null) {
            row = (android.view.View) row.getParent();
        }
        return row.findViewById(R.id.chatlist_badge);
    }

    /** The group's QR code, shared from its page, holds an invite code with which another user joins. */
    @Test
    public void anotherUserJoinsByTheGroupsQrCode() throws Exception {
        String gid = groupOf(me, "Sailors", Screen.signUpVisitor().getString("uid"));
        Screen screen = openGroupPage();
        screen.click("share_btn");
        screen.waitFor(2);
        assertEquals(GroupQrcodeActivity.class, screen.activity().getClass());
        String code = qrText(screen, "qrcode_view");
        JSONObject guest = Screen.signUpVisitor();
        assertEquals(BackendServer.OK, Screen.post("http://group.service.example/group/add/source/user",
                "{\"inviteGroupToken\":\"" + code + "\"}", guest.getString("userToken")).getString("code"));
        assertTrue(isMember(me, gid, guest.getString("uid")));
    }

    /** A picture of a QR code holding TEXT, drawn as the app draws its codes, in a file for the camera to see; its path. */
    static String qrPicture(android.content.Context context, String text) throws Exception {
        android.graphics.Bitmap qr = com.ixdevex.pengpeng.utils.Utils.createQrCode(text);
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(qr.getWidth(), qr.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                picture.setRGB(x, y, qr.getPixel(x, y));
            }
        }
        java.io.File file = new java.io.File(context.getCacheDir(), "qr.png");
        javax.imageio.ImageIO.write(picture, "png", file);
        return file.getPath();
    }

    /** Another user's group code, as its QR page shows it, held before the scanner: the group's page opens, and its join makes me a member. */
    @Test
    @org.robolectric.annotation.Config(shadows = CameraShadow.class)
    public void scanningAGroupsQrCodeOpensItsPageToJoin() throws Exception {
        JSONObject owner = Screen.signUpVisitor();
        String gid = groupOf(owner, "Walkers", Screen.signUpVisitor().getString("uid"));
        String token = Screen.post("http://group.service.example/group/invite", "{\"gid\":\"" + gid + "\",\"source\":2}", owner.getString("userToken"))
                .getJSONObject("data").getString("inviteGroupToken");
        Screen screen = open(com.ixdevex.pengpeng.v3.ui.FriAddFriendsActivity.class);
        screen.click("fri_page_add_friends_scan");
        screen.pick(qrPicture(screen.activity(), token));
        assertEquals("Walkers", Screen.text(screen.waitFor("group_info_name", 20)));
        // while the owner has the group locked, its join is refused and the page says so
        refusedWhileLocked(screen, owner, gid, me.getString("uid"), "group_info_common_invite", R.string.group_enter_group_closed_toast);
        screen.click("group_info_common_invite");
        screen.waitFor(3);
        assertTrue(isMember(owner, gid, me.getString("uid")));
    }

    /** The owner sets the group's forbidStatus (1: locked, nobody joins; 0: open), as the owner's page does. */
    private static void lock(JSONObject owner, String gid, int status) throws Exception {
        Screen.post("http://group.service.example/group/set/info", "{\"gid\":\"" + gid + "\",\"forbidStatus\":" + status + "}", owner.getString("userToken"));
    }

    /** With the group locked by its owner, a tap on BUTTON is refused with the toast REFUSAL and UID stays out; then the owner unlocks it. */
    private static void refusedWhileLocked(Screen screen, JSONObject owner, String gid, String uid, String button, int refusal) throws Exception {
        lock(owner, gid, 1);
        screen.click(button);
        screen.waitFor(2);
        assertEquals(screen.activity().getString(refusal), screen.toast());
        assertFalse(isMember(owner, gid, uid));
        lock(owner, gid, 0);
    }

    /**
     * From the group list through the group's page into its chat: a text sent there reaches the
     * other member over the IM host, and the other member's answer lands in the chat's history.
     */
    @Test
    public void membersExchangeGroupMessages() throws Exception {
        JSONObject friend = Screen.signUpVisitor();
        String gid = groupOf(me, "Climbers", friend.getString("uid"));
        XMPPConnection friendPhone = Screen.phoneOf(friend);
        PacketCollector inbox = friendPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        Screen screen = openGroupPage();
        screen.click("chat_btn");
        screen.waitFor(3);
        assertEquals(GroupChatActivity.class, screen.activity().getClass());
        screen.type("chat_say_input", "see you at the crag");
        screen.click("chat_say_send");
        // after the group's join notice, which the host kept for the friend's phone
        assertTrue(screen.receivedUntil(inbox, "see you at the crag").contains("see you at the crag"));
        memberWrites(friendPhone, friend, gid, "1", "bring the rope");
        // the host's receipt marks mine delivered and the answer shows in the open chat
        screen.waitFor("bring the rope", 10);
        friendPhone.disconnect();
        assertTrue(noSpinner(screen));
        GroupChatActivity chat = (GroupChatActivity) screen.activity();
        String history = "";
        for (ImBaseModel m : chat.manager.chatEngine.loadMessages(chat.manager.groupInfo, 10, Long.MAX_VALUE)) {
            if (m instanceof ChatModel) {
                history += ((ChatModel) m).getFromto() + ":" + ((ChatModel) m).getMsgText() + ";";
            }
        }
        assertTrue(history, history.contains("see you at the crag") && history.contains("1:{\"c\":\"bring the rope\"}"));
    }

    /** A long text of mine in the group chat wraps inside the screen, beside my avatar. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aLongTextOfMineInTheGroupChatWrapsInsideTheScreenBesideMyAvatar() throws Exception {
        groupOf(me, "Climbers", Screen.signUpVisitor().getString("uid"));
        Screen screen = openGroupPage();
        screen.click("chat_btn");
        screen.waitFor("chat_say_input", 10);
        String text = "a second one, longer, to see how it wraps on the screen and stays whole inside its bubble";
        screen.type("chat_say_input", text);
        screen.click("chat_say_send");
        android.view.View mine = screen.waitFor(text, 5);
        assertTrue(ChatTest.beside(mine, ((android.view.View) mine.getParent().getParent().getParent()).findViewById(R.id.group_chat_adapter_012d)));
    }

    /** MEMBER's phone writes to the group GID: MTYPE is the message's kind (1 text, 3 picture), C its content. */
    private static void memberWrites(XMPPConnection phone, JSONObject member, String gid, String mType, String c) throws Exception {
        memberSends(phone, member, gid, mType, "{\"c\":\"" + c + "\"}");
    }

    /** MEMBER's phone sends the group GID a message of kind MTYPE with that BODY. */
    private static void memberSends(XMPPConnection phone, JSONObject member, String gid, String mType, String body) throws Exception {
        ImMsgPack pack = new ImMsgPack();
        pack.setType(19);
        pack.setExtra(member.getString("uid"));
        pack.setTo(gid);
        pack.setMType(mType);
        pack.setBody(body);
        phone.sendPacket(ImMsgUtils.toPacket(pack));
    }

    /** The chat of a group that OWNER adds me to, opened from its row in Messages once OWNER has written "hi". */
    private Screen groupChatFromMessages(JSONObject owner, String name) throws Exception {
        Screen screen = Screen.launch();
        ChatTest.waitForIm(screen);
        String gid = groupOf(owner, name, me.getString("uid"));
        screen.waitFor(name, 10);
        XMPPConnection ownerPhone = Screen.phoneOf(owner);
        memberWrites(ownerPhone, owner, gid, "1", "hi");
        screen.waitFor(3);
        ownerPhone.disconnect();
        screen.click(name);
        screen.waitFor(2);
        return screen;
    }

    /** My own picture in the group chat is the group's last message in Messages, as my text is. */
    @Test
    public void myPictureInTheGroupChatIsTheGroupsLastMessage() throws Exception {
        Screen screen = groupChatFromMessages(Screen.signUpVisitor(), "Climbers");
        java.io.File picture = screen.smallPicture("picked.png");
        screen.click("chat_say_picture_btn");
        screen.click(screen.activity().getString(R.string.common_take_photo_menu_chose));
        screen.pick(picture.getPath());
        screen.waitFor(3);
        screen.back();
        screen.waitFor(2);
        screen.find(screen.activity().getString(R.string.chatlist_msg_me) + ":" + screen.activity().getString(R.string.chatlist_msg_image));
    }

    /** A camera closed in the group chat without a photo sends no picture to the group. */
    @Test
    public void aCameraClosedWithoutAPhotoSendsNoPicture() throws Exception {
        Screen screen = groupChatFromMessages(Screen.signUpVisitor(), "Climbers");
        screen.click("chat_say_picture_btn");
        screen.click(screen.activity().getString(R.string.common_take_photo_menu));
        screen.back();
        screen.waitFor(2);
        GroupChatActivity chat = (GroupChatActivity) screen.activity();
        for (ImBaseModel m : chat.manager.chatEngine.loadMessages(chat.manager.groupInfo, 10, Long.MAX_VALUE)) {
            assertFalse(m instanceof ChatModel && ((ChatModel) m).getSubType() == 3);
        }
    }

    /** The same picture sent twice in the group chat before its upload answers goes out as two messages, each sent. */
    @Test
    public void theSamePictureSentTwiceInTheGroupChatSendsBothMessages() throws Exception {
        Screen screen = groupChatFromMessages(Screen.signUpVisitor(), "Climbers");
        java.io.File picture = screen.smallPicture("twice.png");
        GroupChatActivity chat = (GroupChatActivity) screen.activity();
        chat.manager.sendImage(picture.getPath());
        chat.manager.sendImage(picture.getPath());
        screen.waitFor(3);
        int sent = 0;
        for (ImBaseModel m : chat.manager.chatEngine.loadMessages(chat.manager.groupInfo, 10, Long.MAX_VALUE)) {
            if (m instanceof ChatModel && ((ChatModel) m).getSubType() == 3 && ((ChatModel) m).getMsgStatus() == 1) {
                sent++;
            }
        }
        assertEquals(2, sent);
    }

    /** A voice held on the mic in the group chat reaches the other member, and is the group's last message in Messages. */
    @Test
    public void aVoiceHeldOnTheMicInTheGroupChatReachesTheMember() throws Exception {
        JSONObject owner = Screen.signUpVisitor();
        Screen screen = groupChatFromMessages(owner, "Singers");
        XMPPConnection ownerPhone = Screen.phoneOf(owner);
        PacketCollector inbox = ownerPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        screen.click("chat_say_voice_btn");
        android.view.View area = screen.find("chat_say_voice_panel");
        android.view.View mic = screen.find("chat_voice_hand_iv");
        float x = mic.getX() + mic.getWidth() / 2f;
        float y = mic.getY() + mic.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        area.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        screen.waitFor(2);
        area.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 2000, android.view.MotionEvent.ACTION_UP, x, y, 0));
        String received = screen.receivedUntil(inbox, ".amr");
        ownerPhone.disconnect();
        assertTrue(received, received.contains(".amr") && received.contains("\"voiceduration\":\"2\""));
        screen.back();
        screen.waitFor(2);
        screen.find(screen.activity().getString(R.string.chatlist_msg_me) + ":" + screen.activity().getString(R.string.chatlist_msg_voice));
    }

    /** A member's voice that I play in the group chat loses its unread dot at once, as in a single chat. */
    @Test
    public void aMembersVoicePlayedInTheGroupChatLosesItsDotAtOnce() throws Exception {
        JSONObject owner = Screen.signUpVisitor();
        Screen screen = groupChatFromMessages(owner, "Singers");
        GroupChatActivity chat = (GroupChatActivity) screen.activity();
        XMPPConnection ownerPhone = Screen.phoneOf(owner);
        memberSends(ownerPhone, owner, chat.manager.groupInfo.getGroupId(), "2", ChatTest.voiceBody());
        android.view.View dot = screen.waitFor("chat_single_adapter_0119", 10);
        ownerPhone.disconnect();
        String path = null; // the voice's file, once it has downloaded
        for (int i = 0; i < 50 && (path == null || !new java.io.File(path).exists()); i++) {
            screen.waitFor(0.1);
            for (ImBaseModel m : chat.manager.chatEngine.loadMessages(chat.manager.groupInfo, 10, Long.MAX_VALUE)) {
                path = m instanceof ChatModel && ((ChatModel) m).getSubType() == 2 && ((ChatModel) m).getFromto() != 0 ? ((ChatModel) m).getPath() : path;
            }
        }
        assertTrue(path != null && new java.io.File(path).exists());
        screen.click(((android.view.View) dot.getParent()).findViewById(R.id.chat_single_adapter_0116));
        assertFalse(dot.isShown());
    }

    /** A gif sticker tapped in the group chat's emoji panel goes to the group: it stands on my side and reaches the member's phone; a text sent right after it shows sent once the host has it. */
    @Test
    public void aStickerTappedInTheGroupChatReachesTheMember() throws Exception {
        com.ixdevex.backend.MallApi.setBalanceForTest(me.getString("uid"), 120, 0);
        JSONObject friend = Screen.signUpVisitor();
        groupOf(me, "Surfers", friend.getString("uid"));
        XMPPConnection friendPhone = Screen.phoneOf(friend);
        PacketCollector inbox = friendPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        Screen screen = openGroupPage();
        ChatTest.buyGifStickers(screen);
        screen.back();
        screen.click(screen.waitFor("chat_btn", 10));
        ChatTest.waitForIm(screen);
        screen.click(screen.waitFor("chat_say_emoji_btn", 10));
        screen.click("chat_tab_iv#2"); // the package's tab, after the emoji tab
        screen.click(MallTest.stickers(screen, 3).getChildAt(0));
        String received = screen.receivedUntil(inbox, "\"i\":301");
        assertTrue(received, received.contains("\"i\":301") && received.contains("\"p\":3") && received.contains("\"t\":2"));
        assertNotNull(MallTest.picture(screen, "group_chat_my_emo_image"));
        assertTrue(ChatTest.onTheRight(screen.find("group_chat_my_emo_image")));
        android.view.View row = screen.find("group_chat_my_emo_image"); // Sent, it shows no progress.
        while (row.findViewById(R.id.chat_single_adapter_012a) == null) {
            row = (android.view.View) row.getParent();
        }
        assertFalse(row.findViewById(R.id.chat_single_adapter_012a).isShown());
        // A text right after it shows sent too, once the host has it.
        screen.click("chat_say_emoji_btn");
        screen.type("chat_say_input", "nice waves");
        screen.click("chat_say_send");
        assertTrue(screen.receivedUntil(inbox, "nice waves").contains("nice waves"));
        friendPhone.disconnect();
        assertTrue(noSpinner(screen));
    }

    /** Whether, within five seconds, no view on the screen is a progress spinner (the host's receipt has come). */
    static boolean noSpinner(Screen screen) throws InterruptedException {
        for (int i = 0; i < 50 && screen.views().stream().anyMatch(v -> v instanceof android.widget.ProgressBar); i++) {
            screen.waitFor(0.1);
        }
        return screen.views().stream().noneMatch(v -> v instanceof android.widget.ProgressBar);
    }

    /** The group chat's games panel lists the group's games; one tapped opens the game. */
    @Test
    public void aGameFromTheGroupChatsGamesPanelOpens() throws Exception {
        groupOf(me, "Gamers", Screen.signUpVisitor().getString("uid"));
        Screen screen = openGroupPage();
        screen.click("chat_btn");
        screen.waitFor(3);
        screen.click("chat_say_game_btn");
        screen.waitFor(2);
        screen.click("Truth or Dare");
        assertEquals(com.ixdevex.pengpeng.game.game.play.PlayGameActivity.class, screen.activity().getClass());
    }

    /**
     * Each item of a message's long-press menu in the group chat does its job and says so: Copy, Save
     * and Delete on a stranger member's text and picture, Forward on mine, then Report and Block on
     * his text.
     */
    @Test
    public void eachItemOfAMessagesMenuInTheGroupChatDoesItsJob() throws Exception {
        // The app's filter of my friends outlives a test; an earlier test's friend may have had the stranger's uid.
        com.ixdevex.pengpeng.dao.im.ImDataFilterImpl.getInstance().setFilters(null, null);
        JSONObject stranger = Screen.signUpVisitor();
        String gid = groupOf(me, "Divers", stranger.getString("uid"));
        Screen screen = openGroupPage();
        XMPPConnection strangerPhone = Screen.phoneOf(stranger);
        PacketCollector inbox = strangerPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        String picture = "https://img.shop.example/banner/1_8_8.png";
        memberWrites(strangerPhone, stranger, gid, "1", "cheap fins here");
        memberWrites(strangerPhone, stranger, gid, "3", picture);
        screen.click("chat_btn");
        screen.waitFor("group_chat_fri_pic_bubble", 10);
        screen.longClick("cheap fins here");
        screen.click("Copy");
        awaitToast(screen, R.string.invite_copied);
        assertEquals("cheap fins here", FriendsTest.clipboardText(screen));
        screen.longClick("group_chat_fri_pic_bubble");
        screen.click("Save");
        awaitToast(screen, R.string.photo_saved);
        assertTrue(new java.io.File(com.ixdevex.pplib.utils.ImageUtils.getSavePath(picture)).length() > 0);

        screen.longClick("group_chat_fri_pic_bubble");
        screen.click("Delete");
        assertTrue(screen.views().stream().noneMatch(v -> "group_chat_fri_pic_bubble".equals(Screen.idName(v))));
        GroupChatActivity chat = (GroupChatActivity) screen.activity();
        for (ImBaseModel m : chat.manager.chatEngine.loadMessages(chat.manager.groupInfo, 10, Long.MAX_VALUE)) {
            assertFalse(((ChatModel) m).getMsgText().contains(picture));
        }

        screen.type("chat_say_input", "pass this on");
        screen.click("chat_say_send");
        screen.longClick("pass this on");
        screen.click("Forward");
        screen.waitFor("name", 5);
        screen.click("Divers");
        screen.click("OK");
        assertEquals(screen.activity().getString(R.string.send_ok), screen.toast());
        // the message as sent and its forwarded copy, a message of its own
        Set<String> copies = new java.util.HashSet<>();
        for (int i = 0; i < 100 && copies.size() < 2; i++) {
            screen.waitFor(0.1);
            for (Message m; (m = (Message) inbox.pollResult()) != null; ) {
                if (m.getBody() != null && m.getBody().contains("pass this on")) {
                    copies.add(m.getPacketID());
                }
            }
        }
        assertEquals(copies.toString(), 2, copies.size());

        screen.longClick("cheap fins here");
        screen.click("Report");
        awaitToast(screen, R.string.utils_report_ok);
        assertEquals(stranger.getString("uid"), com.ixdevex.backend.ProfileApi.reportsForTest().get(0).getString("accusedId"));
        screen.longClick("cheap fins here");
        screen.click("Block");
        awaitToast(screen, R.string.utils_black_ok);
        assertTrue(Screen.post("http://service.example/getBlacks/" + me.getString("uid"), "", me.getString("userToken"))
                .getJSONArray("data").contains(stranger.getString("uid")));
        strangerPhone.disconnect();
    }

    /** Waits (bounded) for the toast that says TEXT, then for it to go, as a user reads one before the next. */
    private static void awaitToast(Screen screen, int text) throws InterruptedException {
        String expected = screen.activity().getString(text);
        assertEquals(expected, MallTest.toast(screen, text));
        for (int i = 0; i < 50 && toastShows(expected); i++) {
            screen.waitFor(0.1);
        }
    }

    private static boolean toastShows(String text) {
        android.view.WindowManager windows = (android.view.WindowManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        for (android.view.View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews()) {
            if (((android.view.WindowManager.LayoutParams) window.getLayoutParams()).type == android.view.WindowManager.LayoutParams.TYPE_TOAST) {
                window.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            }
        }
        return !found.isEmpty();
    }

    /** A member's picture shows in the group chat as a picture row; a tap opens it full size. */
    @Test
    public void aMembersPictureShowsInTheGroupChatAndOpensFullSize() throws Exception {
        JSONObject friend = Screen.signUpVisitor();
        String gid = groupOf(me, "Painters", friend.getString("uid"));
        Screen screen = openGroupPage();
        XMPPConnection friendPhone = Screen.phoneOf(friend);
        memberWrites(friendPhone, friend, gid, "3", "https://upload.example/files/9.png");
        screen.waitFor(3);
        friendPhone.disconnect();
        screen.click("chat_btn");
        screen.waitFor("group_chat_fri_pic_image", 10);
        screen.click("group_chat_fri_pic_image");
        assertEquals(com.ixdevex.pengpeng.chat.ChatImageActivity.class, screen.activity().getClass());
        com.ixdevex.pengpeng.model.v3.ChatImageModel shown = (com.ixdevex.pengpeng.model.v3.ChatImageModel) screen.activity().getIntent().getSerializableExtra("data");
        assertEquals("https://upload.example/files/9.png", shown.urls.get(shown.position));
    }

    private static boolean isMember(JSONObject asUser, String gid, String uid) throws Exception {
        return groupInfo(asUser, gid).getJSONArray("users").toJavaList(JSONObject.class).stream().anyMatch(m -> uid.equals(m.getString("uid")));
    }

    /**
     * A group found by part of its name opens its info page; its join question takes only the
     * owner's answer: a wrong one keeps the user out, the right one makes them a member.
     */
    @Test
    public void searchAGroupAndJoinItByItsPassword() throws Exception {
        JSONObject owner = Screen.signUpVisitor();
        String gid = groupOf(owner, "Chess club");
        Screen.post("http://group.service.example/group/set/info",
                "{\"gid\":\"" + gid + "\",\"hasCommand\":1,\"commandQuestion\":\"Best opening?\",\"commandAnswer\":\"e4\"}", owner.getString("userToken"));
        Screen screen = open(SearchGroupActivity.class);
        screen.type("keyword", "chess");
        screen.click("action_btn");
        screen.waitFor(2);
        screen.find("Chess club");
        screen.click("item_group_to_join");
        screen.waitFor(2);
        // a non-member's page offers joining, not leaving or closing the group
        assertFalse(screen.show().contains("group_info_quit_group") || screen.show().contains("group_info_dismiss_group"));
        screen.click("group_info_common_remove");
        assertEquals(GroupJoinByPassActivity.class, screen.activity().getClass());
        screen.find("Best opening?");
        screen.type("group_join_pass_input", "d4");
        screen.click("group_join_pass_submit");
        screen.waitFor(2);
        assertEquals(GroupJoinByPassActivity.class, screen.activity().getClass());
        assertFalse(isMember(owner, gid, me.getString("uid")));
        // the right answer to a locked group is refused, and the page says the group is locked
        screen.type("group_join_pass_input", "e4");
        refusedWhileLocked(screen, owner, gid, me.getString("uid"), "group_join_pass_submit", R.string.group_lock_limit);
        screen.click("group_join_pass_submit");
        // The app then opens the group chat (the chat screen); the membership is the result here.
        Thread.sleep(1500);
        assertTrue(isMember(owner, gid, me.getString("uid")));
    }

    /** A group without a join question is applied to from its info page; the note reaches the owner over the IM host. */
    @Test
    public void anApplicationToJoinReachesTheOwner() throws Exception {
        JSONObject owner = Screen.signUpVisitor();
        groupOf(owner, "Potters", Screen.signUpVisitor().getString("uid"));
        XMPPConnection ownerPhone = Screen.phoneOf(owner);
        PacketCollector inbox = ownerPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        Screen screen = open(SearchGroupActivity.class);
        ChatTest.waitForIm(screen);
        screen.type("keyword", "potters");
        screen.click("action_btn");
        screen.waitFor(2);
        screen.click("item_group_to_join");
        screen.waitFor(2);
        screen.click("group_info_common_invite");
        assertEquals(GroupJoinApplyActivity.class, screen.activity().getClass());
        screen.type("group_join_apply_input", "I throw bowls");
        screen.click("group_join_apply_send");
        // the owner's phone also gets the group's own notices: the application is the body that holds the note
        String received = screen.receivedUntil(inbox, "I throw bowls");
        ownerPhone.disconnect();
        assertTrue(received, received.contains("I throw bowls"));
        String application = received.substring(received.lastIndexOf("{", received.indexOf("I throw bowls")));
        assertTrue(application, application.contains("\"uid\":\"" + me.getString("uid") + "\""));
    }

    /** A member who finds their group by a search opens its chat from its page, whose member count reads in one pair of brackets. */
    @Test
    public void aMemberOpensTheGroupChatFromTheSearchedGroupsPage() throws Exception {
        groupOf(me, "Rowers", Screen.signUpVisitor().getString("uid"));
        Screen screen = open(SearchGroupActivity.class);
        screen.type("keyword", "rowers");
        screen.click("action_btn");
        screen.waitFor(2);
        screen.click("item_group_to_join");
        String count = Screen.text(screen.waitFor("group_info_members_count", 10));
        assertEquals(count, 1, count.length() - count.replace("(", "").length());
        screen.click(screen.activity().getString(R.string.group_info_open_chat));
        screen.waitFor(2);
        assertEquals(GroupChatActivity.class, screen.activity().getClass());
    }

    /** An application sent to the owner over the IM host is accepted on the group message page: the applicant joins. */
    @Test
    public void theOwnerApprovesAnApplication() throws Exception {
        JSONObject applicant = Screen.signUpVisitor();
        String gid = groupOf(me, "Book club");
        Screen screen = Screen.launch();
        screen.waitFor(3);
        XMPPConnection applicantPhone = Screen.phoneOf(applicant);
        ImMsgPack apply = new ImMsgPack();
        apply.setType(0);
        apply.setMType("71");
        apply.setExtra(applicant.getString("uid"));
        apply.setTo(me.getString("uid"));
        apply.setBody("{\"gid\":\"" + gid + "\",\"groupName\":\"Book club\",\"username\":\"" + applicant.getString("username") + "\",\"c\":\"Let me in\"}");
        applicantPhone.sendPacket(ImMsgUtils.toPacket(apply));
        String groupMessages = screen.activity().getString(R.string.chatlist_group_messages);
        screen.waitFor(groupMessages, 10);
        applicantPhone.disconnect();
        // the row's badge stands under its time, not run into it
        android.view.View badge = badgeOf(screen, groupMessages);
        assertTrue(badge.getTop() >= ((android.view.View) badge.getParent()).findViewById(R.id.chatlist_time).getBottom());
        screen.click(groupMessages);
        screen.waitFor("Let me in", 10);
        assertEquals(GroupMessageActivity.class, screen.activity().getClass());
        screen.find(screen.activity().getString(R.string.message_newfriend_opention_v2));
        screen.find(screen.activity().getString(R.string.err_svc_65533));
        screen.find("Let me in");
        // while I have the group locked, the approval is refused and the page says so
        refusedWhileLocked(screen, me, gid, applicant.getString("uid"), "message_newfriends_button", R.string.group_in_error);
        screen.click("message_newfriends_button");
        screen.waitFor(2);
        assertTrue(isMember(me, gid, applicant.getString("uid")));
        android.widget.Button agreed = (android.widget.Button) screen.find("message_newfriends_button");
        assertEquals(screen.activity().getString(R.string.str_agreed), Screen.text(agreed));
        assertFalse(agreed.isEnabled());
    }

    /** An application that the group message page saves is stored even when it was not stored before. */
    @Test
    public void aNewApplicationSavedIsStored() {
        GroupMsgDaoImpl applies = new GroupMsgDaoImpl();
        GroupApplyModel apply = new GroupApplyModel();
        apply.msgId = "apply-new";
        applies.save(apply);
        assertNotNull(UserConfigs.getUserDao().findByColumn(GroupApplyModel.class, "msgId", "apply-new"));
    }

    /** An application deleted from the group message page is gone from the stored ones. */
    @Test
    public void aDeletedApplicationIsGone() {
        GroupMsgDaoImpl applies = new GroupMsgDaoImpl();
        GroupApplyModel apply = new GroupApplyModel();
        apply.msgId = "apply-deleted";
        assertTrue(applies.saveIfNotDuplicate(apply));
        applies.delete(apply);
        assertNull(UserConfigs.getUserDao().findByColumn(GroupApplyModel.class, "msgId", "apply-deleted"));
    }

    /** A member added to the group shows in its member list with the count; adding them twice is refused. */
    @Test
    public void theMemberListShowsAnAddedMember() throws Exception {
        JSONObject friend = Screen.signUpVisitor();
        String gid = groupOf(me, "Runners");
        String add = "{\"gid\":\"" + gid + "\",\"uid\":\"" + me.getString("uid") + "\",\"members\":[\"" + friend.getString("uid") + "\"]}";
        assertEquals(BackendServer.OK, Screen.post("http://group.service.example/group/add/users", add, me.getString("userToken")).getString("code"));
        assertEquals("E000709", Screen.post("http://group.service.example/group/add/users", add, me.getString("userToken")).getString("code"));
        Screen screen = openGroupPage();
        screen.click("group_info_create_members_view_all");
        screen.waitFor(2);
        assertEquals(GroupMembersActivity.class, screen.activity().getClass());
        screen.find(friend.getString("username"));
        screen.find(screen.activity().getString(R.string.v3_member_count, 2));
    }

    /** The owner adds a friend from the group page's add cell, through the invite page's friend picker. */
    @Test
    public void theOwnerAddsAFriendFromThePicker() throws Exception {
        JSONObject friend = Screen.signUpVisitor();
        Screen.post("http://api.example/addContact/", "uid1=" + me.getString("uid") + "&uid2=" + friend.getString("uid"), null);
        com.ixdevex.pengpeng.dao.users.UserDaoImpl.contactsSynced = false;
        String gid = groupOf(me, "Walkers", Screen.signUpVisitor().getString("uid"));
        Screen screen = openGroupPage();
        screen.click("invite");
        screen.waitFor(2);
        assertEquals(GroupInviteActivity.class, screen.activity().getClass());
        screen.click("add_friends");
        assertEquals(FriendsActivity.class, screen.activity().getClass());
        screen.waitFor("nickname", 10);
        screen.find(friend.getString("username"));
        screen.click("item_layout");
        screen.click("llPpRight");
        screen.waitFor(2);
        assertTrue(isMember(me, gid, friend.getString("uid")));
    }
}
