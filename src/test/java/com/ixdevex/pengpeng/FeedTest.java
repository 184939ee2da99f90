package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.ui.FeedDetailActivity;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The feed: channels, a channel's feeds, a feed's detail with likes and comments, a user's feeds, reports. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private JSONObject me;
    private JSONObject other;

    @Before
    public void logIn() throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                BackendServer.start();
                break;
            } catch (java.net.BindException e) {
                // another run on this machine holds port 80 for a while
                if (tries == 120) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
        me = call("/user/register", "deviceNo1=feed-me&username=Ann");
        other = call("/user/register", "deviceNo1=feed-other&username=Bo");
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

    /** A request to the backend stand-in as another client would send it; the answer's data. */
    static JSONObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://feed.service.example" + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    private static String post(JSONObject user, String channelID, String text) throws Exception {
        String content = URLEncoder.encode("{\"text\":\"" + text + "\"}", "UTF-8");
        return call("/feed/pub", "uid=" + user.getString("uid") + "&channelID=" + channelID + "&feedType=1&scope=7&content=" + content)
                .getString("feedID");
    }

    private Screen open(Class<?> cls, Intent intent) throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(2);
        intent.setClass(RuntimeEnvironment.getApplication(), cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(intent);
        screen.settle();
        screen.waitFor(3);
        return screen;
    }

    private Screen openDetail(String feedID, JSONObject owner) throws Exception {
        FeedInfoModel feed = new FeedInfoModel();
        feed.setFeedID(feedID);
        feed.setUid(owner.getString("uid"));
        feed.setChannelID("2");
        feed.setFeedType(1);
        return open(FeedDetailActivity.class, new Intent().putExtra("feed_detail_model", feed));
    }

    @Test
    public void detailLikesAndCommentsReachTheServer() throws Exception {
        String feedID = post(other, "2", "Look at this");
        Screen screen = openDetail(feedID, other);
        screen.find("Look at this");
        screen.click("age_layout");
        screen.waitFor(3);
        assertEquals(1, call("/feed/detail/like/" + feedID + "/10_0", null).getIntValue("count"));
        screen.type("feed_detail_comment_edit", "Nice");
        screen.click("feed_detail_bt_send");
        screen.waitFor(3);
        JSONObject comments = call("/feed/detail/comment/" + feedID + "/10_0", null);
        assertEquals(1, comments.getIntValue("count"));
        assertEquals(me.getString("uid"), comments.getJSONArray("users").getJSONObject(0).getString("uid"));
    }

    @Test
    public void reportingAnotherUsersFeedIsConfirmed() throws Exception {
        String feedID = post(other, "2", "Spam here");
        Screen screen = openDetail(feedID, other);
        screen.click("llPpRight");
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvPP);
        for (int i = 0; i < menu.getCount(); i++) {
            if ("Report".equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(menu, i, i);
            }
        }
        screen.waitFor(1);
        // the app's toast (ToastText) is a window of its own
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        StringBuilder shown = new StringBuilder();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (v.findViewById(R.id.tv_toast_text) instanceof TextView) {
                shown.append(((TextView) v.findViewById(R.id.tv_toast_text)).getText());
            }
        }
        assertTrue(shown.toString().contains(RuntimeEnvironment.getApplication().getString(R.string.feed_report_done)));
    }
}
