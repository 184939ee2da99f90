package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.group.chat.activity.GroupListActivity;
import com.ixdevex.pengpeng.dao.chat.GroupMsgDaoImpl;
import com.ixdevex.pengpeng.model.chat.GroupApplyModel;
import com.ixdevex.pengpeng.v3.ui.GroupJoinByPassActivity;
import com.ixdevex.pengpeng.v3.ui.GroupLockedActivity;
import com.ixdevex.pengpeng.v3.ui.GroupMembersActivity;
import com.ixdevex.pengpeng.v3.ui.GroupMessageActivity;
import com.ixdevex.pengpeng.v3.ui.SearchGroupActivity;


import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    /** Calls the backend stand-in as the user whose token is given; answers the whole envelope. */
    private static JSONObject post(String url, String token, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setDoOutput(true);
        if (token != null) {
            http.setRequestProperty("userToken", token);
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A visitor account on the backend stand-in. */
    private static JSONObject signUp() throws Exception {
        return post("http://api.app.example/user/register", null, "deviceNo1=" + UUID.randomUUID()).getJSONObject("data");
    }

    /** Stores the account the way the app's login code stores it. */
    private static void logIn(JSONObject user) {
        UserConfigs.setUserId(user.getString("uid"));
        UserConfigs.setUserToken(user.getString("userToken"));
        UserConfigs.setUserPass(user.getString("password"));
        UserConfigs.setUserName(user.getString("username"));
        UserConfigs.setLoginState(true);
    }

    private JSONObject me;

    @Before
    public void start() throws Exception {
        BackendServer.start();
        me = signUp();
        logIn(me);
    }

    @After
    public void stopBackend() {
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
    }

    /** A group of another user, made through the backend as that user's app would. */
    private static String groupOf(JSONObject owner, String name) throws Exception {
        return post("http://group.service.example/group/add/group", owner.getString("userToken"),
                "{\"name\":\"" + name + "\",\"uid\":\"" + owner.getString("uid") + "\",\"announcement\":\"\"}")
                .getJSONObject("data").getString("gid");
    }

    private static boolean isMember(JSONObject asUser, String gid, String uid) throws Exception {
        JSONObject group = post("http://group.service.example/group/info", asUser.getString("userToken"),
                "{\"gid\":\"" + gid + "\"}").getJSONObject("data").getJSONObject("group");
        return group.getJSONArray("users").toJavaList(JSONObject.class).stream().anyMatch(m -> uid.equals(m.getString("uid")));
    }

    /**
     * A group found by part of its name opens its info page; its join question takes only the
     * owner's answer: a wrong one keeps the user out, the right one makes them a member.
     */
    @Test
    public void searchAGroupAndJoinItByItsPassword() throws Exception {
        JSONObject owner = signUp();
        String gid = groupOf(owner, "Chess club");
        post("http://group.service.example/group/set/info", owner.getString("userToken"),
                "{\"gid\":\"" + gid + "\",\"hasCommand\":1,\"commandQuestion\":\"Best opening?\",\"commandAnswer\":\"e4\"}");
        Screen screen = open(SearchGroupActivity.class);
        screen.type("keyword", "chess");
        screen.click("action_btn");
        screen.waitFor(2);
        screen.find("Chess club");
        screen.click("item_group_to_join");
        screen.waitFor(2);
        screen.click("group_info_common_remove");
        assertEquals(GroupJoinByPassActivity.class, screen.activity().getClass());
        screen.find("Best opening?");
        screen.type("group_join_pass_input", "d4");
        screen.click("group_join_pass_submit");
        screen.waitFor(2);
        assertEquals(GroupJoinByPassActivity.class, screen.activity().getClass());
        assertFalse(isMember(owner, gid, me.getString("uid")));
        screen.type("group_join_pass_input", "e4");
        screen.click("group_join_pass_submit");
        // The app then opens the group chat (the chat part's screen); the membership is the result here.
        Thread.sleep(1500);
        assertTrue(isMember(owner, gid, me.getString("uid")));
    }

    /** An application that reached the owner is accepted on the group message page: the applicant joins. */
    @Test
    public void theOwnerApprovesAnApplication() throws Exception {
        JSONObject applicant = signUp();
        String gid = groupOf(me, "Book club");
        GroupApplyModel apply = new GroupApplyModel();
        apply.setGid(gid);
        apply.setGroupName("Book club");
        apply.setUid(applicant.getString("uid"));
        apply.setUsername(applicant.getString("username"));
        apply.setC("Let me in");
        apply.setTime(System.currentTimeMillis());
        new GroupMsgDaoImpl().saveIfNotDuplicate(apply);
        Screen screen = open(GroupMessageActivity.class);
        screen.find("Let me in");
        screen.click("message_newfriends_button");
        screen.waitFor(2);
        assertTrue(isMember(me, gid, applicant.getString("uid")));
    }

    /** A member added to the group shows in its member list with the count; adding them twice is refused. */
    @Test
    public void theMemberListShowsAnAddedMember() throws Exception {
        JSONObject friend = signUp();
        String gid = groupOf(me, "Runners");
        String add = "{\"gid\":\"" + gid + "\",\"uid\":\"" + me.getString("uid") + "\",\"members\":[\"" + friend.getString("uid") + "\"]}";
        assertEquals(BackendServer.OK, post("http://group.service.example/group/add/users", me.getString("userToken"), add).getString("code"));
        assertEquals("E000709", post("http://group.service.example/group/add/users", me.getString("userToken"), add).getString("code"));
        Screen screen = open(GroupListActivity.class);
        screen.activity().startActivity(new android.content.Intent(screen.activity(), GroupMembersActivity.class).putExtra("KEY0", gid));
        screen.settle();
        screen.waitFor(2);
        screen.find(friend.getString("username"));
        screen.find(screen.activity().getString(R.string.v3_member_count, 2));
    }
}
