package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.game.game.play.PlayGameActivity;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.feed.ui.FeedDetailActivity;
import com.ixdevex.pengpeng.feed.ui.FeedDetailPicsActivity;
import com.ixdevex.pengpeng.feed.ui.FeedLikeActivity;
import com.ixdevex.pengpeng.feed.ui.FeedMessageActivity;
import com.ixdevex.pengpeng.feed.ui.FeedNativeGameActivity;
import com.ixdevex.pengpeng.feed.ui.FeedSingleChannelActivity;
import com.ixdevex.pengpeng.feed.ui.UserFeedActivity;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.dao.FOFIdListModel;
import com.ixdevex.pengpeng.model.feed.request.FeedAddRequestModel;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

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
    private Screen screen;

    @Before
    public void logIn() throws Exception {
        Screen.startBackend();
        me = Screen.signUp("deviceNo1=feed-me&username=Ann");
        other = Screen.signUp("deviceNo1=feed-other&username=Bo");
        Screen.logIn(me);
    }

    @After
    public void stop() {
        if (screen != null) {
            screen.close();
        }
        BackendServer.stop();
    }

    /** A request to the backend stand-in as another client would send it; the answer's data. */
    private static JSONObject call(String path, String form) throws Exception {
        return Screen.post("http://feed.service.example" + path, form, null).getJSONObject("data");
    }

    /** A feed of this type and JSON content, published in channel 2 by another client; its id. */
    private static String publish(JSONObject user, int feedType, String json) throws Exception {
        return call("/feed/pub", "uid=" + user.getString("uid") + "&channelID=2&feedType=" + feedType + "&scope=7&content="
                + URLEncoder.encode(json, "UTF-8")).getString("feedID");
    }

    private static String post(JSONObject user, String text) throws Exception {
        return publish(user, 1, "{\"text\":\"" + text + "\"}");
    }

    /** Starts the app and opens the Feed tab. */
    private void feedTab() throws Exception {
        screen = Screen.launch();
        screen.waitFor(2);
        screen.click("tab_view_1");
        screen.waitFor(3);
    }

    /** The Feed tab's first channel (channel 2) opened from its row. */
    private void channel() throws Exception {
        feedTab();
        screen.click("item_leftchannel_container");
        screen.waitFor(3);
    }

    /** The first channel's send pop, opened from its button. */
    private void sendPop() throws Exception {
        channel();
        screen.click("singleChannelButton");
    }

    /** In the send pop: this text typed and sent. */
    private void send(String text) {
        screen.type("content_edit", text);
        screen.click("send_button");
    }

    /** A feed's detail, started with the model extra that FeedDetailActivity.startFeedDetail passes. */
    private void openDetail(String feedID, JSONObject owner) throws Exception {
        FeedInfoModel feed = new FeedInfoModel();
        feed.setFeedID(feedID);
        feed.setUid(owner.getString("uid"));
        feed.setChannelID("2");
        feed.setFeedType(1);
        screen = Screen.launch();
        screen.waitFor(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity.class).putExtra("feed_detail_model", feed);
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        screen.settle();
        screen.waitFor(3);
    }

    /** The same-city channel, opened from its banner page on the Feed tab. */
    private void cityChannel() throws Exception {
        feedTab();
        // the banner turns a page every two seconds: its same-city page is tapped once it shows
        boolean tapped = false;
        for (int i = 0; i < 20 && !tapped; i++) {
            for (View v : screen.views()) {
                if (!tapped && "item_leftchannel".equals(Screen.idName(v)) && "5".equals(((FeedChannelModel) v.getTag()).getChannelID())) {
                    v.performClick();
                    tapped = true;
                }
            }
            screen.waitFor(tapped ? 0 : 0.5);
        }
        screen.settle();
        screen.waitFor(3);
    }

    /** The same-city title pops the cities feeds were posted from; a search puts the matches first, a word changed within half a second too; a city picked lists its feeds. */
    @Test
    public void theCityPopListsSearchesAndPicksACity() throws Exception {
        for (String city : new String[]{"Hangzhou", "Harbin", "Beijing"}) {
            call("/feed/pub", "uid=" + other.getString("uid") + "&channelID=5&rloc=" + city + "&feedType=1&scope=3&content="
                    + URLEncoder.encode("{\"text\":\"News of " + city + "\"}", "UTF-8"));
        }
        cityChannel();
        screen.click("llCenter");
        ListView cities = (ListView) screen.find("city_list");
        assertEquals(3, cities.getChildCount());
        assertTrue(screen.find("Beijing").isShown());
        screen.type("city_search_input", "Ha");
        screen.waitFor(2);
        assertEquals("Hangzhou", cities.getItemAtPosition(0));
        assertEquals("Harbin", cities.getItemAtPosition(1));
        // a word changed within half a second of the last search is still searched once that half second is over
        screen.type("city_search_input", "B");
        screen.type("city_search_input", "Harb");
        screen.waitFor(2);
        assertEquals("Harbin", cities.getItemAtPosition(0));
        screen.click("Harbin");
        screen.waitFor(3);
        screen.views().get(0).performClick(); // a tap on the list's first-use guide, over the screen, closes it
        screen.settle();
        assertTrue(screen.find("News of Harbin").isShown());
        for (View v : screen.views()) {
            assertFalse(Screen.text(v).matches("News of (Hangzhou|Beijing)"));
        }
    }

    /** The Feed tab lists the server's channels; a channel's row opens the channel with its feeds. */
    @Test
    public void theFeedTabListsChannelsAndAChannelShowsItsFeeds() throws Exception {
        post(other, "Hello talk");
        feedTab();
        assertTrue(screen.find("Photos").isShown());
        screen.click("item_leftchannel_container");
        screen.waitFor(3);
        assertEquals(FeedSingleChannelActivity.class, screen.activity().getClass());
        assertTrue(screen.find("Hello talk").isShown());
    }

    /** The phone's back key leaves a channel's page for the Feed tab, as the title's Back does. */
    @Test
    public void theBackKeyLeavesAChannel() throws Exception {
        channel();
        screen.back();
        screen.waitFor("item_leftchannel_container", 3);
        assertFalse(screen.activity() instanceof FeedSingleChannelActivity);
    }

    /** Scrolled to its end, a channel lists each of its feeds once: the next page is asked for after the last feed shown. */
    @Test
    public void scrollingAChannelLoadsEachFeedOnce() throws Exception {
        for (int i = 1; i <= 12; i++) {
            post(other, "Post " + i);
        }
        channel();
        for (int i = 0; i < 3; i++) {
            screen.drag("list_view", 0, -1500);
            screen.waitFor(1.5);
        }
        android.widget.Adapter rows = ((ListView) screen.find("list_view")).getAdapter();
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof FeedInfoModel) {
                ids.add(((FeedInfoModel) rows.getItem(i)).getFeedID());
            }
        }
        assertEquals(12, ids.size());
        assertEquals(12, new java.util.HashSet<>(ids).size());
    }

    /** A tap on a row's text opens the feed's detail; a like there shows in the row's count on going back. */
    @Test
    public void aRowOpensItsFeedAndShowsItsLikeOnReturn() throws Exception {
        post(other, "Hello talk");
        channel();
        screen.click("Hello talk");
        screen.waitFor(2);
        assertEquals(FeedDetailActivity.class, screen.activity().getClass());
        assertFalse(screen.views().stream().anyMatch(v -> "post_comment_emoji".equals(Screen.idName(v)))); // the emoji panel opens from its button
        screen.click("age_layout");
        screen.waitFor(2);
        screen.back();
        screen.waitFor(1);
        assertEquals("1", Screen.text(screen.find("name")));
        assertEquals("Bo", Screen.text(screen.find("tv_time")));
    }

    /** A row I liked and commented on shows its like and comment marks each in a colour of its own, apart from a row I left alone. */
    @Test
    public void aRowsLikeAndCommentMarksTellTheirStatesApart() throws Exception {
        post(other, "Left alone");
        String feedID = post(other, "Liked and commented");
        call("/feed/like", "uid=" + me.getString("uid") + "&rid=" + feedID);
        call("/feed/pub", "uid=" + me.getString("uid") + "&feedType=3&rid=" + feedID + "&content=" + URLEncoder.encode("{\"text\":\"Nice\"}", "UTF-8"));
        channel();
        java.util.List<Integer> colours = new java.util.ArrayList<>();
        for (String mark : new String[] {"age_icon#1", "level_icon#1", "age_icon#2", "level_icon#2"}) {
            colours.add(((android.graphics.drawable.BitmapDrawable) screen.find(mark).getBackground()).getBitmap().getPixel(8, 8));
        }
        // each two marks differ clearly, by more than a shade of grey
        for (int i = 0; i < colours.size(); i++) {
            for (int j = i + 1; j < colours.size(); j++) {
                int a = colours.get(i), b = colours.get(j);
                assertTrue(Math.abs((a >> 16 & 255) - (b >> 16 & 255)) + Math.abs((a >> 8 & 255) - (b >> 8 & 255)) + Math.abs((a & 255) - (b & 255)) > 60);
            }
        }
    }

    /** An emoji in a row's text shows as its picture, also in brackets or after an unclosed one. */
    @Test
    public void aRowShowsEmojiInAndAfterBrackets() throws Exception {
        post(other, "Sunny [\uD83D\uDE04] hills (see [map \uD83D\uDE03");
        channel();
        CharSequence text = ((TextView) screen.find("tv_emoji_content")).getText();
        assertEquals(2, android.text.SpannableString.valueOf(text).getSpans(0, text.length(), android.text.style.DynamicDrawableSpan.class).length);
    }

    /** A link feed's row in a channel shows its link, which opens the linked page. */
    @Test
    public void aLinkFeedsRowShowsItsLink() throws Exception {
        publish(other, 4, "{\"text\":\"Read this\",\"webContent\":[{\"title\":\"News\",\"webUrl\":\"http://news.example/1\"}]}");
        channel();
        assertTrue(screen.find("News").isShown());
        screen.click("ll_linker_info");
        screen.waitFor(1);
        assertEquals("http://news.example/1", pageOpened());
    }

    /** Posting from a channel's send pop goes through MainService to the server, in that channel, and shows in its list at once. */
    @Test
    public void aPostFromAChannelReachesTheServer() throws Exception {
        sendPop();
        send("My post");
        screen.waitFor(3);
        assertTrue(screen.find("My post").isShown());
        JSONObject feed = call("/feed/channel/2/10_0", null).getJSONArray("feeds").getJSONObject(0);
        assertEquals(me.getString("uid"), feed.getString("uid"));
        assertEquals("My post", JSON.parseObject(feed.getString("content")).getString("text"));
    }

    /** Blank text with no picture is refused with a hint, and nothing is posted. */
    @Test
    public void aBlankPostIsRefused() throws Exception {
        sendPop();
        send("   ");
        screen.waitFor(2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pub_hint), screen.toast());
        assertTrue(call("/feed/channel/2/10_0", null).getJSONArray("feeds").isEmpty());
    }

    /** A post left unsent stays listed in its channel when the channel's feeds can't be loaded. */
    @Test
    public void anUnsentPostStaysListedWhenTheFeedsCantLoad() throws Exception {
        screen = Screen.launch();
        screen.waitFor(2);
        FeedAddRequestModel unsent = new FeedAddRequestModel();
        unsent.setChannelID("2");
        unsent.setFeedType(1);
        unsent.setContentStr("{\"text\":\"Not sent yet\"}");
        unsent.setPreSendFid(1);
        unsent.setSendFail(true);
        new DbDaoImpl(screen.activity(), UserConfigs.getUserDbName()).save(unsent);
        BackendServer.stop();
        FeedChannelModel channel = new FeedChannelModel();
        channel.setChannelID("2");
        channel.setChannelName("Photos");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedSingleChannelActivity.class).putExtra("key_1", channel);
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        screen.settle();
        screen.waitFor(3);
        assertTrue(screen.find("Not sent yet").isShown());
    }

    /** The Feed tab's message button lists others' likes and comments on my feeds. */
    @Test
    public void feedMessagesListLikesAndCommentsOnMyFeeds() throws Exception {
        String mine = post(me, "Mine here");
        call("/feed/like", "uid=" + other.getString("uid") + "&rid=" + mine);
        call("/feed/pub", "uid=" + other.getString("uid") + "&rid=" + mine + "&feedType=3&content="
                + URLEncoder.encode("{\"text\":\"Cool one\"}", "UTF-8"));
        feedTab();
        screen.click("llPpRight");
        screen.waitFor(3);
        assertEquals(FeedMessageActivity.class, screen.activity().getClass());
        assertTrue(screen.find("Cool one").isShown());
        assertTrue(screen.find("Bo").isShown());
        ImageView likeMark = (ImageView) screen.find("msg_icon"); // the like row's mark
        assertTrue(likeMark.isShown() && likeMark.getDrawable() != null);
    }

    /** With my friends stored and no friends-of-friends record, the messages page still lists a comment. */
    @Test
    public void feedMessagesListWithNoFriendsOfFriendsStored() throws Exception {
        String mine = post(me, "Mine here");
        call("/feed/pub", "uid=" + other.getString("uid") + "&rid=" + mine + "&feedType=3&content="
                + URLEncoder.encode("{\"text\":\"Cool one\"}", "UTF-8"));
        feedTab();
        UserConfigs.getUserDao().deleteByColumn(FOFIdListModel.class, "uid", me.getString("uid"));
        screen.click("llPpRight");
        screen.waitFor("Cool one", 5);
        assertTrue(screen.find("Cool one").isShown());
    }

    /** Delete on a message's long-press menu takes it off for good; a newer comment on that feed still comes. */
    @Test
    public void aDeletedFeedMessageStaysGoneAndNewerOnesCome() throws Exception {
        String mine = post(me, "Mine here");
        call("/feed/pub", "uid=" + other.getString("uid") + "&rid=" + mine + "&feedType=3&content="
                + URLEncoder.encode("{\"text\":\"Cool one\"}", "UTF-8"));
        feedTab();
        screen.click("llPpRight");
        screen.waitFor("Cool one", 5);
        screen.longClick("Cool one");
        screen.click(RuntimeEnvironment.getApplication().getString(R.string.delete));
        screen.click(RuntimeEnvironment.getApplication().getString(R.string.ok));
        for (int i = 0; i < 50 && screen.views().stream().anyMatch(v -> "Cool one".equals(Screen.text(v))); i++) {
            screen.waitFor(0.1); // the backend has answered
        }
        assertFalse(screen.views().stream().anyMatch(v -> "Cool one".equals(Screen.text(v))));
        call("/feed/pub", "uid=" + other.getString("uid") + "&rid=" + mine + "&feedType=3&content="
                + URLEncoder.encode("{\"text\":\"Later one\"}", "UTF-8"));
        screen.close(); // the app started again, its messages page reopened
        feedTab();
        screen.click("llPpRight");
        screen.waitFor("Later one", 5);
        assertFalse(screen.views().stream().anyMatch(v -> "Cool one".equals(Screen.text(v))));
    }

    /** A poster's avatar opens their profile, whose feed row lists only that user's feeds, each tagged with its channel's name, with no loading hint left over them. */
    @Test
    public void aUsersFeedsListOnlyTheirOwn() throws Exception {
        post(me, "Mine here");
        post(other, "Hello talk");
        channel();
        screen.click("iv_icon");
        screen.waitFor(3);
        screen.click("layoutBottomFeed");
        screen.waitFor(3);
        assertEquals(UserFeedActivity.class, screen.activity().getClass());
        assertTrue(screen.find("Hello talk").isShown());
        assertEquals("#Talk", Screen.text(screen.find("tv_tag")));
        String loading = RuntimeEnvironment.getApplication().getString(R.string.widget_loading_hint);
        for (View v : screen.views()) {
            assertFalse("Mine here".equals(Screen.text(v)));
            assertFalse(loading.equals(Screen.text(v)));
        }
    }

    /** A native game feed in a channel opens the game screen for that feed. */
    @Test
    public void aNativeGameFeedOpensItsGame() throws Exception {
        String feedID = publish(other, 101, "{\"question\":{\"title\":\"Which animal are you?\",\"text\":\"Pick one\"},\"gameSessionID\":\"g7\"}");
        channel();
        assertTrue(screen.find("Which animal are you?").isShown());
        screen.click("game_container");
        screen.waitFor(2);
        assertEquals(FeedNativeGameActivity.class, screen.activity().getClass());
        assertTrue(screen.activity().getIntent().getStringExtra("params").contains(feedID + "&gameid=g7"));
        // the game's page ships with the app and names the game that the title names
        String page = shadowOf((android.webkit.WebView) screen.find("webview")).getLastLoadedUrl();
        page = page.substring("file:///android_asset/".length(), page.indexOf(".html") + 5);
        try (java.util.Scanner in = new java.util.Scanner(screen.activity().getAssets().open(page), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains(Screen.text(screen.find("centerBtn"))));
        }
    }

    /** Two pictures taken with the send pop's camera are uploaded first, each its own; the posted feed carries the uploads' URLs and sizes. */
    @Test
    public void aPostWithTwoCameraPicturesUploadsEach() throws Exception {
        sendPop();
        for (int width : new int[] {40, 50}) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sunset" + width + ".png");
            Bitmap bitmap = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
            try (OutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            screen.click("camera_button");
            screen.pick(picture.getPath());
        }
        send("With two pictures");
        screen.waitFor(4);
        JSONObject content = JSON.parseObject(call("/feed/channel/2/10_0", null).getJSONArray("feeds").getJSONObject(0).getString("content"));
        assertEquals("With two pictures", content.getString("text"));
        assertTrue(content.getJSONArray("images").getString(1).startsWith("https://upload.example/files/"));
        assertEquals(40, content.getJSONArray("imagesSize").getJSONObject(0).getIntValue("width"));
        assertEquals(50, content.getJSONArray("imagesSize").getJSONObject(1).getIntValue("width"));
    }

    /** A feed's picture in a channel opens the big-picture viewer, one page per picture of the feed, a dot for each under them. */
    @Test
    public void aPictureOpensTheViewerWithAPagePerPicture() throws Exception {
        publish(other, 1, "{\"text\":\"Sunset\",\"images\":[\"https://upload.example/files/9.png\",\"https://upload.example/files/10.png\"]}");
        channel();
        screen.click("item_single_pic_image");
        screen.waitFor(2);
        assertEquals(FeedDetailPicsActivity.class, screen.activity().getClass());
        ViewPager pages = (ViewPager) screen.find("viewPager");
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(pages.getWidth(), screen.find("feed_detail_image_view").getWidth()); // the picture fills its page
        int dots = 0;
        for (View v : screen.views()) {
            dots += v.getParent() == screen.find("pagePointLayout") ? 1 : 0;
        }
        assertEquals(2, dots);
    }

    @Test
    public void detailLikesAndCommentsReachTheServer() throws Exception {
        String feedID = post(other, "Look at this");
        openDetail(feedID, other);
        screen.find("Look at this");
        int notLiked = markColour("age_icon");
        screen.click("age_layout");
        screen.waitFor(3);
        assertEquals(1, call("/feed/detail/like/" + feedID + "/10_0", null).getIntValue("count"));
        assertTrue(notLiked != markColour("age_icon")); // the like mark shows that I liked it
        assertEquals("Likes: 1", Screen.text(screen.find("name")));
        screen.type("feed_detail_comment_edit", "Nice");
        screen.click("feed_detail_bt_send");
        screen.waitFor(3);
        JSONObject comments = call("/feed/detail/comment/" + feedID + "/10_0", null);
        assertEquals(1, comments.getIntValue("count"));
        assertEquals(me.getString("uid"), comments.getJSONArray("users").getJSONObject(0).getString("uid"));
        int commented = markColour("level_icon");
        screen.back();
        openDetail(feedID, other); // reopened, its comment mark still shows my comment
        assertEquals(commented, markColour("level_icon"));
    }

    /** The comment I send shows at the top, over the older one, and stays there when the detail is reopened. */
    @Test
    public void commentsStayNewestFirstWhenTheDetailIsReopened() throws Exception {
        String feedID = post(other, "Sunny hills");
        call("/feed/pub", "uid=" + other.getString("uid") + "&feedType=3&rid=" + feedID + "&content=" + URLEncoder.encode("{\"text\":\"First one\"}", "UTF-8"));
        openDetail(feedID, other);
        screen.type("feed_detail_comment_edit", "Second one");
        screen.click("feed_detail_bt_send");
        for (int i = 0; i < 50 && call("/feed/detail/comment/" + feedID + "/10_0", null).getIntValue("count") < 2; i++) {
            screen.waitFor(0.1);
        }
        screen.back();
        openDetail(feedID, other);
        android.view.ViewGroup rows = (android.view.ViewGroup) screen.find("list_comments");
        java.util.List<String> comments = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            comments.add(Screen.text(rows.getChildAt(i).findViewById(R.id.txtv_comment_content)));
        }
        assertEquals(java.util.List.of("Second one", "First one"), comments);
    }

    /** The colour of the detail's like or comment mark NAME. */
    private int markColour(String name) {
        return ((android.graphics.drawable.BitmapDrawable) screen.find(name).getBackground()).getBitmap().getPixel(8, 8);
    }

    /** Past 34 likes the detail adds a "more" entry, which opens the grid of everyone who liked the feed. */
    @Test
    public void whoLikedListsEveryLiker() throws Exception {
        String feedID = post(other, "Popular");
        for (int i = 0; i < 35; i++) {
            JSONObject fan = Screen.signUp("deviceNo1=feed-fan" + i + "&username=Fan" + i);
            call("/feed/like", "uid=" + fan.getString("uid") + "&rid=" + feedID);
        }
        openDetail(feedID, other);
        screen.click("like");
        screen.waitFor(3);
        assertEquals(FeedLikeActivity.class, screen.activity().getClass());
        assertEquals(35, ((GridView) screen.find("list")).getAdapter().getCount());
    }

    @Test
    public void reportingAnotherUsersFeedIsConfirmed() throws Exception {
        String feedID = post(other, "Spam here");
        openDetail(feedID, other);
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

    /** On a Chinese phone, Report in the long-press menu of another's comment sends the report, which is confirmed. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "zh-rCN")
    public void reportingACommentOnAChinesePhoneIsConfirmed() throws Exception {
        String feedID = post(other, "Sunny hills");
        call("/feed/pub", "uid=" + other.getString("uid") + "&feedType=3&rid=" + feedID + "&content=" + URLEncoder.encode("{\"text\":\"Buy now\"}", "UTF-8"));
        openDetail(feedID, other);
        screen.longClick("rl_commnet_root");
        screen.click(RuntimeEnvironment.getApplication().getString(R.string.feed_menu_report));
        screen.waitFor(2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feed_comment_report_done), screen.toast());
    }

    /** Reporting a comment while the server can't be reached says that it failed, and the detail stays open. */
    @Test
    public void reportingACommentOfflineSaysItFailed() throws Exception {
        String feedID = post(other, "Spam below");
        call("/feed/pub", "uid=" + other.getString("uid") + "&feedType=3&rid=" + feedID + "&content=" + URLEncoder.encode("{\"text\":\"Buy now\"}", "UTF-8"));
        openDetail(feedID, other);
        screen.find("Buy now");
        screen.longClick("rl_commnet_root");
        BackendServer.stop();
        screen.click("Report");
        screen.waitFor(2);
        assertEquals(FeedDetailActivity.class, screen.activity().getClass());
        assertEquals(screen.activity().getString(R.string.network_error_retry), screen.toast());
    }

    /** Share in the detail's ••• menu opens the app's share dialog with its platforms. */
    @Test
    public void shareOpensTheShareDialogWithItsPlatforms() throws Exception {
        openDetail(post(me, "Sunny day"), me);
        screen.click("llPpRight");
        screen.click("Share");
        screen.waitFor(1);
        assertTrue(screen.find("QQ").isShown());
        assertTrue(screen.find("Weibo").isShown());
    }

    /** The page a web view screen (PlayGameActivity) was opened on. */
    private String pageOpened() {
        assertEquals(PlayGameActivity.class, screen.activity().getClass());
        GameShareModel page = screen.activity().getIntent().getParcelableExtra("play_game_tranfer_object");
        return page.getShortOriginUrl();
    }

    /** The user a chat screen was opened with. */
    private String chatOpenedWith() {
        assertEquals(ChatActivity.class, screen.activity().getClass());
        return ((ChatUserInfo) screen.activity().getIntent().getSerializableExtra("chatUserInfo")).getUid();
    }

    /** A shared H5 game's card in a feed's detail: the card opens the game's page, its button a chat with the game's sender. */
    @Test
    public void anH5GameCardOpensTheGameAndItsButtonAChatWithTheSender() throws Exception {
        String sender = Screen.signUpVisitor().getString("uid");
        String feedID = publish(other, 5, "{\"name\":\"Who Am I\",\"link\":\"http://game.app.example/play/103\",\"senderUid\":\"" + sender + "\"}");
        openDetail(feedID, other);
        screen.click("game_container");
        screen.waitFor(1);
        assertEquals("http://game.app.example/play/103", pageOpened());
        screen.back();
        screen.click("btn_action");
        screen.waitFor(1);
        assertEquals(sender, chatOpenedWith());
    }

    /** A dare game's card in a feed's detail: its button opens a chat with the feed's writer. */
    @Test
    public void aDareGameCardsButtonOpensAChatWithTheWriter() throws Exception {
        String feedID = publish(other, 107, "{\"question\":{\"text\":\"Sing a song\"},\"gameSessionID\":\"7\"}");
        openDetail(feedID, other);
        screen.click(screen.activity().getString(R.string.feed_btn_chat));
        screen.waitFor(1);
        assertEquals(other.getString("uid"), chatOpenedWith());
    }

    /** A link feed's row in its detail opens the linked page. */
    @Test
    public void aLinkRowOpensTheLinkedPage() throws Exception {
        String feedID = publish(other, 4, "{\"text\":\"Read this\",\"webContent\":[{\"title\":\"News\",\"webUrl\":\"http://news.example/1\"}]}");
        openDetail(feedID, other);
        screen.click("ll_linker_info");
        screen.waitFor(1);
        assertEquals("http://news.example/1", pageOpened());
    }
}
