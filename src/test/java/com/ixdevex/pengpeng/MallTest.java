package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chat.ChatEngine;
import com.ixdevex.pengpeng.chat.ChatManager;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.integralmall.expression.ExpressionActivity;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.model.chat.ChatEmotionModel;
import com.ixdevex.pengpeng.model.chat.ChatEmotionPkgModel;
import com.ixdevex.pengpeng.v3.ui.FriendsActivity;
import com.ixdevex.pengpeng.config.UserConfigs;

import com.ixdevex.backend.BackendServer;
import com.ixdevex.backend.MallApi;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.integralmall.IntegralMallActivity;
import com.ixdevex.pengpeng.integralmall.IntegralMallEngine;
import com.ixdevex.pengpeng.chat.share.recent.RecentContactsActivity;
import com.ixdevex.pengpeng.integralmall.bubbles.BubblesActivity;
import com.ixdevex.pengpeng.integralmall.chatbg.ChatBgActivity;
import com.ixdevex.pengpeng.integralmall.decoration.DecorationActivity;
import com.ixdevex.pengpeng.integralmall.expression.ExpressionEngine;
import com.ixdevex.pengpeng.integralmall.expression.exmanage.EmotionListActivity;
import com.ixdevex.pengpeng.integralmall.payhistory.PayHistoryActivity;
import com.ixdevex.pengpeng.integralmall.expression.SingleExpressionActivity;
import com.ixdevex.pengpeng.v3.ui.ProfileVipPayActivity;
import com.ixdevex.pengpeng.v3.ui.RechargeDiamondsActivity;
import com.ixdevex.weixin.WeixinPayFactory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MallTest {

    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
        // no earlier test's login left: its token is one this backend does not know, whose failed auto login would log out mid-test
        UserConfigs.setLoginState(false);
    }

    @After
    public void stopBackend() {
        Screen.closeAll();
        BackendServer.stop();
    }

    /** Starts the app, logs in, and opens the screen the way the app's own buttons do (JumpUtils); the balance the backend holds has come. */
    private Screen open(Class<?> activity, int point, int diamond) throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor("earlyRegByPhoneId", 20); // the launch has moved on to the sign-up choice
        MallApi.setBalanceForTest(Screen.logInAsNewVisitor(), point, diamond);
        JumpUtils.startActivity(screen.activity(), activity);
        screen.settle();
        for (int i = 0; i < 200 && (IntegralMallEngine.getPoint(screen.activity()) != point || IntegralMallEngine.getDiamond(screen.activity()) != diamond); i++) {
            screen.waitFor(0.1); // the mall home's request for the balance answered
        }
        return screen;
    }

    /** On a pay screen with no balance: its first plan tapped, then paid with Alipay or WeChat Pay (that button's id). */
    private Screen pay(Class<?> activity, int planRoot, String payButton) throws Exception {
        Screen screen = open(activity, 0, 0);
        ListView plans = (ListView) screen.waitFor("vipRules", 20);
        for (int i = 0; i < 200 && row(plans, 0) == null; i++) {
            screen.waitFor(0.1); // the plans have come
        }
        row(plans, 0).findViewById(planRoot).performClick();
        screen.settle();
        screen.click(payButton);
        return screen;
    }

    /** From the mall home with these points: an item screen (its button there), its first item bought with points. */
    private Screen buyFirst(int point, String entry, String buyButton) throws Exception {
        return buy(point, entry, "first_layout", buyButton);
    }

    /** As buyFirst, the item in the list's first row at CELL (first_layout or second_layout) tapped. */
    private Screen buy(int point, String entry, String cell, String buyButton) throws Exception {
        Screen screen = open(IntegralMallActivity.class, point, 0);
        screen.click(entry);
        screen.waitFor(cell, 20);
        screen.click(cell);
        screen.waitFor(buyButton, 20); // its rules have come
        screen.click(buyButton);
        screen.click("btn_dg_right");
        answered(screen);
        return screen;
    }

    /** Waits up to twenty seconds for the loading on the screen to go: the backend has answered. */
    private static void answered(Screen screen) throws InterruptedException {
        for (int i = 0; i < 200 && screen.views().stream().anyMatch(v -> v.getId() == R.id.pbReqdg); i++) {
            screen.waitFor(0.1);
        }
    }

    /** The bought item applied from its dialog; the last toast once the toast TEXT has shown. */
    private static String apply(Screen screen, int text) throws Exception {
        screen.click(screen.activity().getString(R.string.mall_apply)); // the button's word
        return toast(screen, text);
    }

    /** The last toast once the toast TEXT has shown (waiting up to twenty seconds for it). */
    static String toast(Screen screen, int text) throws InterruptedException {
        String shown = RuntimeEnvironment.getApplication().getString(text);
        for (int i = 0; i < 200 && !shown.equals(screen.toast()); i++) {
            screen.waitFor(0.1);
        }
        return screen.toast();
    }

    /** Whether the text of BUTTON reads clearly on its picture (the colour at the picture's middle). */
    static boolean readableOnItsPicture(View button) {
        android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) button.getBackground()).getBitmap();
        return MainScreenTest.readable(button, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
    }

    /** The mall home shows the user's points and diamonds as the backend holds them. */
    @Test
    public void mallHomeShowsTheBalance() throws Exception {
        Screen screen = open(IntegralMallActivity.class, 120, 7);
        assertEquals(IntegralMallActivity.class, screen.activity().getClass());
        assertEquals("120", Screen.text(screen.find("integral_count_top")));
        assertEquals("7", Screen.text(screen.find("diamond_count")));
    }

    /**
     * The mall home shows beside each kind of goods the note of new goods that the backend gives for it, and the
     * special products' banners, the newest bubble and the sticker row's picture.
     */
    @Test
    public void mallHomeShowsTheNewGoodsNotesAndSpecialProducts() throws Exception {
        Screen screen = open(IntegralMallActivity.class, 0, 0);
        JSONObject alerts = Screen.post("http://api.shop.example/alert/list", "", UserConfigs.getUserToken()).getJSONObject("data");
        screen.waitFor(alerts.getString("BUBBLE"), 5); // the mall home's request for the notes answered
        assertEquals(alerts.getString("BUBBLE"), Screen.text(screen.find("bubbleDesc")));
        assertEquals(alerts.getString("EMOTION"), Screen.text(screen.find("emotionDesc")));
        screen.waitFor("iv_banner", 5);
        screen.waitFor("bubbleContainer", 5);
        assertTrue(picture(screen, "expressionImage") instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** Recharging diamonds with Alipay: the order is made, the pay stand-in answers unpaid, no diamonds come. */
    @Test
    public void diamondRechargeWithAlipayEndsUnpaid() throws Exception {
        Screen screen = pay(RechargeDiamondsActivity.class, R.id.diamond_root, "pay_alipay_layout");
        toast(screen, R.string.pay_query_failed); // the payment has ended
        assertEquals("60 diamonds", Screen.text(row((ListView) screen.find("vipRules"), 0).findViewById(R.id.diamond_text)));
        assertEquals(screen.activity().getString(R.string.pay_query_failed), screen.toast());
        assertEquals(RechargeDiamondsActivity.class, screen.activity().getClass());
        assertEquals(0, IntegralMallEngine.getDiamond(screen.activity()));
    }

    /** Recharging with WeChat Pay: the order is made, WeChat never answers; back on the screen the payment ends unpaid, a second one too. */
    @Test
    public void diamondRechargeWithWeChatPayEndsUnpaid() throws Exception {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Object asked = WeixinPayFactory.getInstance().getRequestPayModel(); // the last payment handed to WeChat
        Screen screen = pay(RechargeDiamondsActivity.class, R.id.diamond_root, "pay_wxpay_layout");
        for (int i = 0; i < 50 && WeixinPayFactory.getInstance().getRequestPayModel() == asked; i++) {
            screen.waitFor(0.1); // the order made and handed to WeChat
        }
        screen.leaveAndReturn(0);
        assertEquals(screen.activity().getString(R.string.pay_query_failed), screen.toast());
        assertEquals(0, IntegralMallEngine.getDiamond(screen.activity()));
        screen.waitFor(4); // the toast has gone
        screen.newToasts();
        asked = WeixinPayFactory.getInstance().getRequestPayModel();
        row((ListView) screen.find("vipRules"), 0).findViewById(R.id.diamond_root).performClick();
        screen.settle();
        screen.click("pay_wxpay_layout");
        for (int i = 0; i < 50 && WeixinPayFactory.getInstance().getRequestPayModel() == asked; i++) {
            screen.waitFor(0.1); // the second order made and handed to WeChat
        }
        screen.leaveAndReturn(0);
        assertEquals(java.util.Collections.singletonList(screen.activity().getString(R.string.pay_query_failed)), screen.newToasts());
    }

    /** Paying for VIP with Alipay: the plan's order is made, the pay stand-in answers unpaid, and the order stays unpaid. */
    @Test
    public void vipWithAlipayEndsUnpaid() throws Exception {
        Screen screen = pay(ProfileVipPayActivity.class, R.id.pro_vip_mem_root, "pay_alipay_layout");
        toast(screen, R.string.pay_query_failed); // the payment has ended
        assertEquals("VIP 1 month", Screen.text(row((ListView) screen.find("vipRules"), 0).findViewById(R.id.pro_vip_mem_title)));
        assertEquals(screen.activity().getString(R.string.pay_query_failed), screen.toast());
        assertEquals(ProfileVipPayActivity.class, screen.activity().getClass());
    }

    /** Without WeChat installed the app says so and makes no order; the pay dialog's two choices read clearly on it. */
    @Test
    public void weChatPayNeedsWeChat() throws Exception {
        Screen screen = pay(RechargeDiamondsActivity.class, R.id.diamond_root, "pay_wxpay_layout");
        assertEquals(screen.activity().getString(R.string.wx_not_installed), screen.toast());
        android.util.TypedValue dialog = new android.util.TypedValue();
        screen.find("pay_parent").getRootView().getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, dialog, true);
        assertTrue(MainScreenTest.readable(screen.find("pay_alipay_text"), dialog.data) && MainScreenTest.readable(screen.find("pay_wxpay_text"), dialog.data));
        screen.back();
        screen.click("llPpRight");
        screen.waitFor("emptyText2", 20);
        assertEquals(PayHistoryActivity.class, screen.activity().getClass());
        screen.find("emptyText2");
    }

    /** The pay history lists the user's orders: an unpaid Alipay recharge shows with its id, money and channel. */
    @Test
    public void payHistoryListsTheOrder() throws Exception {
        Screen screen = pay(RechargeDiamondsActivity.class, R.id.diamond_root, "pay_alipay_layout");
        toast(screen, R.string.pay_query_failed); // the payment has ended
        screen.click("llPpRight");
        ListView orders = (ListView) screen.waitFor("listView", 20);
        for (int i = 0; i < 200 && row(orders, 0) == null; i++) {
            screen.waitFor(0.1); // the orders have come
        }
        assertEquals(PayHistoryActivity.class, screen.activity().getClass());
        View row = row((ListView) screen.find("listView"), 0);
        assertEquals(screen.activity().getString(R.string.order_id) + "1001", Screen.text(row.findViewById(R.id.orderIdText)));
        assertEquals("\uffe56", Screen.text(row.findViewById(R.id.moneyText)));
        assertEquals("Channel: Alipay", Screen.text(row.findViewById(R.id.channelText)));
    }

    /** A chat background, the second of its row, bought with points from the mall home, then applied: its price comes off, it is in use, and
     *  the page's header, which showed no countdown before, counts down its time left. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chatBackgroundBoughtAndApplied() throws Exception {
        Screen screen = buy(100, "chatBackground", "second_layout", "rule_item_button");
        assertEquals(ChatBgActivity.class, screen.activity().getClass());
        assertEquals(100 - 70, IntegralMallEngine.getPoint(screen.activity()));
        // Bought but nothing in use yet: the page's header shows no countdown.
        assertFalse(screen.activity().findViewById(R.id.countdownContainer).isShown());
        assertEquals(screen.activity().getString(R.string.mall_chatbg_applied), apply(screen, R.string.mall_chatbg_applied));
        screen.click("second_layout"); // Reopened, its dialog's In use reads clearly on its button.
        assertTrue(readableOnItsPicture(screen.waitFor(screen.activity().getString(R.string.mall_bubble_in_use), 5)));
        screen.back();
        assertEquals("22", JSON.parseObject(UserConfigs.perSetting.getCurrentChatBackground()).getString("backgroundId"));
        // The page's header counts down its time left, with the day and hour words shown beside the numbers.
        View days = screen.waitFor("days", 5);
        java.util.List<View> shown = screen.views();
        int at = shown.indexOf(days);
        assertEquals(java.util.Arrays.asList("29", screen.activity().getString(R.string.chatBg_day), "23",
                screen.activity().getString(R.string.chatBg_hour)), shown.subList(at, at + 4).stream().map(Screen::text).collect(java.util.stream.Collectors.toList()));
        assertEquals(days.getParent(), shown.get(at + 3).getParent()); // They stand on one line.
    }

    /** A chat bubble, the second of its row, bought with points from the mall home, then applied: it is the bubble in use, and
     *  its dialog's Use, In use and time left read clearly. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bubbleBoughtAndApplied() throws Exception {
        Screen screen = open(IntegralMallActivity.class, 100, 0);
        screen.click("bubbles");
        screen.waitFor("second_layout", 5);
        screen.click("second_layout");
        // under a 30-day good's price a non-member sees its VIP price, not a price for keeps
        View vipPrice = screen.waitFor("text_old_price", 5);
        assertEquals("VIP 50 points", Screen.text(vipPrice));
        android.util.TypedValue dialog = new android.util.TypedValue(); // it reads clearly on the dialog's colour
        vipPrice.getRootView().getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, dialog, true);
        assertTrue(MainScreenTest.readable(vipPrice, dialog.data));
        screen.click("confirm_button");
        screen.click("btn_dg_right");
        answered(screen);
        assertEquals(BubblesActivity.class, screen.activity().getClass());
        assertEquals(100 - 60, IntegralMallEngine.getPoint(screen.activity()));
        screen.find(screen.activity().getString(R.string.mall_bubble_pay_title));
        screen.click("close_button"); // Reopened, its dialog's Use reads clearly on its button and applies it.
        screen.click("second_layout");
        assertTrue(readableOnItsPicture(screen.waitFor(screen.activity().getString(R.string.mall_apply), 5)));
        assertEquals(screen.activity().getString(R.string.mall_bubble_applied), apply(screen, R.string.mall_bubble_applied));
        assertEquals("12", JSON.parseObject(UserConfigs.perSetting.getCurrentBubble()).getString("bubbleId"));
        for (int i = 0; i < 50 && !(new java.io.File(ChatEngine.bubbleLocalPath(12, 1)).exists()
                && new java.io.File(GroupChatEngine.getBubblePath(12, 0)).exists()); i++) {
            screen.waitFor(0.1); // Its images for single and group chats are fetched.
        }
        assertTrue(new java.io.File(ChatEngine.bubbleLocalPath(12, 1)).exists());
        assertTrue(new java.io.File(GroupChatEngine.getBubblePath(12, 0)).exists());
        screen.click("second_layout"); // Reopened, its dialog's In use and the time left under it read clearly.
        assertTrue(readableOnItsPicture(screen.waitFor(screen.activity().getString(R.string.mall_had_apply), 5)));
        View footer = screen.find("footer_container");
        int under = android.support.v4.graphics.ColorUtils.compositeColors(((android.graphics.drawable.ColorDrawable) footer.getBackground()).getColor(), dialog.data);
        assertTrue(MainScreenTest.readable(screen.find("apply_hint"), under));
    }

    /** A profile decoration bought with points from the mall home, not applied at once, then applied from its page: my profile shows it. */
    @Test
    public void profileDecorationBoughtAndApplied() throws Exception {
        Screen screen = buyFirst(100, "profileDecoration", "rule_item_button");
        assertEquals(DecorationActivity.class, screen.activity().getClass());
        assertEquals(100 - 50, IntegralMallEngine.getPoint(screen.activity()));
        screen.click("close_button");
        screen.click("first_layout");
        // Owned and not in use, it shows a button on its page that says it puts the decoration in use, and does.
        assertEquals("Use", Screen.text(screen.waitFor("apply_button", 5)));
        assertEquals(screen.activity().getString(R.string.profile_render_used_hint), apply(screen, R.string.profile_render_used_hint));
        assertEquals("31", JSON.parseObject(UserConfigs.perSetting.getCurrentProfileDecoration()).getString("decorationId"));
        assertEquals("31", JSON.parseArray(UserConfigs.perSetting.getProfileDecorations()).getJSONObject(0).getString("decorationId"));
        JumpUtils.jumpToProfileByUserId((BaseActivity) screen.activity(), UserConfigs.getUserId());
        screen.settle();
        assertTrue(picture(screen, "icon_decoration") instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** A profile decoration dearer than the points: the app says so, nothing is taken. */
    @Test
    public void profileDecorationRefusedWithTooFewPoints() throws Exception {
        Screen screen = buyFirst(49, "profileDecoration", "rule_item_button");
        assertEquals(screen.activity().getString(R.string.decoration_request_hint), screen.toast());
        assertEquals(49, IntegralMallEngine.getPoint(screen.activity()));
    }

    /** The expression shop, opened from the mall home, lists the packages on sale, with their pictures; a package's
     *  name tapped opens that package's page. */
    @Test
    public void expressionShopListsThePackages() throws Exception {
        Screen screen = open(IntegralMallActivity.class, 0, 0);
        screen.click("emotion");
        screen.waitFor(2);
        assertEquals(ExpressionActivity.class, screen.activity().getClass());
        screen.find(screen.activity().getString(R.string.expression_mall_title));
        screen.find("Smiles");
        screen.find("Cats");
        assertTrue(picture(screen, "mallExImg#2") instanceof android.graphics.drawable.BitmapDrawable);
        screen.click("Cats");
        assertEquals(SingleExpressionActivity.class, screen.activity().getClass());
        assertEquals("2", screen.activity().getIntent().getStringExtra("data"));
        assertTrue(picture(screen, "bigMap") instanceof android.graphics.drawable.BitmapDrawable); // the package's pictures
    }

    /** What the image view NAME shows once its picture has come (waiting up to twenty seconds), or null. */
    static android.graphics.drawable.Drawable picture(Screen screen, String name) throws InterruptedException {
        android.widget.ImageView image = (android.widget.ImageView) screen.waitFor(name, 20);
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            screen.waitFor(0.1);
        }
        return image.getDrawable();
    }

    /** The emoji panel's grid of the stickers of package PKG, once the pager has moved to its page (waiting up to five seconds). */
    static android.widget.GridView stickers(Screen screen, int pkg) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            screen.waitFor(0.1);
            for (View v : screen.views()) {
                if (v instanceof android.widget.GridView && ((android.widget.GridView) v).getAdapter().getItem(0) instanceof ChatEmotionModel
                        && ((ChatEmotionModel) ((android.widget.GridView) v).getAdapter().getItem(0)).getPkgId() == pkg) {
                    return (android.widget.GridView) v;
                }
            }
        }
        throw new AssertionError("no stickers of package " + pkg + " on " + screen.show());
    }

    /** A chat background dearer than the points: refused, nothing taken, nothing owned; its dialog's picture is sized to the screen. */
    @Test
    public void chatBackgroundRefusedWithTooFewPoints() throws Exception {
        Screen screen = buyFirst(39, "chatBackground", "rule_item_button");
        assertEquals(39, IntegralMallEngine.getPoint(screen.activity()));
        assertEquals(0, JSON.parseArray(UserConfigs.perSetting == null ? "[]" : UserConfigs.perSetting.getChatBackgrounds()).size());
        // The goods dialog, still open, shows its picture 70% of the screen wide at its own aspect ratio, and its container is 40 px wider.
        android.app.Dialog goods = null;
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            goods = shown.isShowing() && shown.findViewById(R.id.image_container) != null ? shown : goods;
        }
        assertNotNull(goods);
        android.widget.ImageView picture = (android.widget.ImageView) goods.findViewById(R.id.cvi_product_icon);
        int width = (int) (screen.activity().getResources().getDisplayMetrics().widthPixels * .7f);
        for (int i = 0; i < 50 && picture.getWidth() != width; i++) {
            screen.waitFor(0.1);
        }
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(width, picture.getWidth());
        assertEquals(bitmap.getHeight() * width / bitmap.getWidth(), picture.getHeight());
        assertEquals(width + 40, goods.findViewById(R.id.image_container).getWidth());
    }

    /** An expression package, its page showing its pictures, bought with points (its price comes off), downloaded (EmotionDownloadService) and
     *  unpacked; then "use" opens the chats to send it in, and back in the shop its row says it is downloaded. */
    @Test
    public void expressionBoughtDownloadedAndUsed() throws Exception {
        Screen screen = buyExpression(120);
        assertTrue(picture(screen, "bigMap") instanceof android.graphics.drawable.BitmapDrawable); // the package's pictures
        assertTrue(picture(screen, "overview") instanceof android.graphics.drawable.BitmapDrawable);
        assertTrue(screen.newToasts().contains(screen.activity().getString(R.string.mall_bought_with_points))); // then the points toast
        assertEquals(120 - 80, IntegralMallEngine.getPoint(screen.activity()));
        screen.click("action");
        screen.waitFor(screen.activity().getString(R.string.mall_emotion_use), 10); // downloaded and unpacked
        assertTrue(new java.io.File(ExpressionEngine.getEmotionDir("2") + "nor.png").exists());
        assertTrue(new java.io.File(ExpressionEngine.getEmotionDir("2") + "204.png").exists());
        assertEquals(screen.activity().getString(R.string.mall_emotion_use), Screen.text(screen.find("action")));
        screen.click("action");
        assertEquals(RecentContactsActivity.class, screen.activity().getClass());
        assertEquals("2", screen.activity().getIntent().getStringExtra("emotionid"));
        screen.waitFor("edit_img", 10); // the chats have loaded: back leaves the screen, not its loading
        screen.back();
        screen.back();
        screen.waitFor("emotion", 10);
        screen.click("emotion");
        View downloaded = screen.waitFor(screen.activity().getString(R.string.mall_emotion_downloaded), 5);
        assertTrue(downloaded.getLeft() > ((View) downloaded.getParent()).findViewById(R.id.mallExTitle).getLeft()); // at the row's end, not over its name
    }

    /** A downloaded expression used from its page goes to a friend picked from the friend list (the chats' search): his chat opens,
     *  and its emoji panel has a tab for the package, after the emoji tab. */
    @Test
    public void expressionSentToAFriendFromTheFriendList() throws Exception {
        Screen screen = buyExpression(120);
        JSONObject friend = Screen.signUpVisitor();
        Screen.post("http://api.example/addContact/", "uid1=" + UserConfigs.getUserId() + "&uid2=" + friend.getString("uid") + "&source=4", UserConfigs.getUserToken());
        screen.click("action");
        screen.waitFor(screen.activity().getString(R.string.mall_emotion_use), 10); // downloaded
        screen.click("action");
        screen.waitFor("edit_img", 10);
        screen.click("edit_img");
        screen.waitFor(friend.getString("username"), 10);
        assertEquals(FriendsActivity.class, screen.activity().getClass());
        screen.click(friend.getString("username"));
        assertEquals(ChatActivity.class, screen.activity().getClass());
        assertEquals(friend.getString("uid"), ((ChatUserInfo) screen.activity().getIntent().getSerializableExtra("chatUserInfo")).getUid());
        ChatManager chat = ((ChatActivity) screen.activity()).chatManager;
        Object opened = chat.messages; // the history that the chat read as it opened; it reads it again as it shows,
        for (int i = 0; i < 100 && chat.messages == opened; i++) { // which a sticker sent before it comes would not be in
            screen.waitFor(0.1);
        }
        screen.click("chat_say_emoji_btn");
        View tab = ((ViewGroup) screen.find("tab_container")).getChildAt(1);
        assertEquals(2, ((ChatEmotionPkgModel) tab.getTag()).getId());
        assertTrue(tab.getHeight() < 2 * tab.findViewById(R.id.chat_tab_iv).getHeight()); // a small tab, not the panel's height
        // a sticker of the package tapped is sent, and stands on my side, the right, beside my avatar
        screen.click(tab);
        screen.click(stickers(screen, 2).getChildAt(0));
        View sticker = screen.waitFor("chat_single_adapter_016a", 10);
        assertTrue(ChatTest.onTheRight(sticker));
        assertTrue(((View) sticker.getParent()).findViewById(R.id.send_text_right_avatar).getLeft() >= sticker.getRight());
    }

    /** The page of a package I own, bought but not downloaded, opens whole: it says the package is mine to keep, and offers its download. */
    @Test
    public void anOwnedExpressionsPageSaysItIsMineToKeep() throws Exception {
        Screen screen = buyExpression(120);
        screen.back();
        JumpUtils.jumpToAnimatedWithString((BaseActivity) screen.activity(), SingleExpressionActivity.class, "data", "2");
        screen.settle();
        screen.waitFor(screen.activity().getString(R.string.mall_emotion_permanent), 5);
        assertEquals(screen.activity().getString(R.string.mall_emotion_download), Screen.text(screen.find("action")));
    }

    /** A package I own downloaded from its row in the shop: the row's Use reads clearly on its button. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void expressionDownloadedInTheShopShowsAReadableUse() throws Exception {
        Screen screen = buyExpression(120);
        screen.back();
        screen.click(screen.waitFor("emotion", 10));
        screen.click(screen.waitFor(screen.activity().getString(R.string.mall_emotion_download), 5));
        View use = screen.waitFor(screen.activity().getString(R.string.mall_emotion_activate), 10);
        assertTrue(readableOnItsPicture(use));
    }

    /** Managing expressions: a downloaded package is deleted from the phone, then downloaded again. */
    @Test
    public void expressionDeletedAndDownloadedAgainInManage() throws Exception {
        Screen screen = buyExpression(120);
        screen.click("action");
        screen.waitFor(screen.activity().getString(R.string.mall_emotion_use), 20); // downloaded and unpacked
        JumpUtils.startActivity(screen.activity(), EmotionListActivity.class);
        screen.settle();
        screen.waitFor(screen.activity().getString(R.string.mall_emotion_delete), 20); // the downloaded packages listed
        assertEquals(EmotionListActivity.class, screen.activity().getClass());
        screen.click(screen.activity().getString(R.string.mall_emotion_delete));
        assertTrue(!new java.io.File(ExpressionEngine.getEmotionZipPath("2")).exists());
        assertTrue(!new java.io.File(ExpressionEngine.getEmotionDir("2") + "nor.png").exists());
        screen.click(screen.activity().getString(R.string.mall_emotion_download));
        screen.waitFor(screen.activity().getString(R.string.mall_emotion_delete), 20); // downloaded and unpacked again
        assertTrue(new java.io.File(ExpressionEngine.getEmotionDir("2") + "nor.png").exists());
        screen.find(screen.activity().getString(R.string.mall_emotion_delete));
    }

    /** The row at a position of a list (past its headers) as its adapter builds it, or null past the end
     *  (the lists lay out no rows under Robolectric here: their windows stay hidden). */
    private static View row(ListView list, int position) {
        int at = list.getHeaderViewsCount() + position;
        return at < list.getAdapter().getCount() - list.getFooterViewsCount() ? list.getAdapter().getView(at, null, list) : null;
    }

    /** Too few points: the backend refuses and the app says so; nothing is taken. The buy dialog, drawn as the
     *  screen draws it, shows each button's word on one line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void expressionRefusedWithTooFewPoints() throws Exception {
        Screen screen = buyExpression(79);
        assertEquals(screen.activity().getString(R.string.mall_not_enough_balance), screen.toast());
        assertEquals(79, IntegralMallEngine.getPoint(screen.activity()));
        // white on its dark colour, as the shop's Buy buttons read
        assertEquals(android.graphics.Color.WHITE, ((android.widget.TextView) screen.find(screen.activity().getString(R.string.mall_buy_with_points))).getCurrentTextColor());
        screen.click("action");
        assertEquals(1, ((android.widget.TextView) screen.find("btn_dg_left")).getLineCount());
    }

    /** Expression package 2's detail opened from the mall home with these points; its buy button tapped and confirmed. */
    private Screen buyExpression(int point) throws Exception {
        Screen screen = open(IntegralMallActivity.class, point, 0);
        JumpUtils.jumpToAnimatedWithString((BaseActivity) screen.activity(), SingleExpressionActivity.class, "data", "2");
        screen.settle();
        screen.waitFor(screen.activity().getString(R.string.mall_buy_with_points), 10); // the package has come
        screen.click("action");
        screen.click("btn_dg_right");
        screen.waitFor("action", 10); // the backend has answered: its loading is gone
        return screen;
    }
}
