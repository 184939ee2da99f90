package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.friends.activity.AddFriendsByPhoneActivity;
import com.ixdevex.pengpeng.search.global.SearchUserActivity;
import com.ixdevex.pengpeng.search.global.SearchUtils;
import com.ixdevex.pengpeng.v3.ui.FriAddFriendsActivity;
import com.ixdevex.pengpeng.v3.ui.FriMayKnowActivity;
import com.ixdevex.pengpeng.v3.ui.FriMyQrCodeActivity;
import com.ixdevex.pengpeng.qrcode.CaptureActivity;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.model.search.SearchUserModel;
import com.ixdevex.pengpeng.model.v3.MayKnowPeopleModel;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixdevex.pengpeng.v3.ui.ProfileActivity;
import com.ixdevex.pengpeng.model.v3.JumpProfileModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /** Signs up on the backend stand-in, by phone when one is given, else as a visitor. */
    private static JSONObject signUp(String phone) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://api.app.example/user/register").openConnection();
        http.setDoOutput(true);
        String form = phone == null ? "deviceNo1=" + UUID.randomUUID() : "mobilePhone=%2B86" + phone + "&password=pw&username=Lin";
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    /** One backend for the class: each test signs up users of its own. */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /** Logged in as a visitor, stored the way the app's login code stores it. */
    private static void logIn() throws Exception {
        JSONObject me = signUp(null);
        UserConfigs.setUserId(me.getString("uid"));
        UserConfigs.setUserToken(me.getString("userToken"));
        UserConfigs.setUserPass(me.getString("password"));
        UserConfigs.setLoginState(true);
    }

    @AfterClass
    public static void stop() {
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
        HttpURLConnection http = (HttpURLConnection) new URL("http://api.example/addContact/").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("uid1=" + uid1 + "&uid2=" + uid2).getBytes(StandardCharsets.UTF_8));
        }
        http.getInputStream().close();
    }

    private static String profileUid(Screen screen) {
        assertEquals(ProfileActivity.class, screen.activity().getClass());
        return ((JumpProfileModel) screen.activity().getIntent().getParcelableExtra("key_model_1")).getUserId();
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
    }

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
        List<String> uids = new ArrayList<>();
        for (Object user : listed(screen, "searchUserListView")) {
            uids.add(((SearchUserModel) user).getUid());
        }
        assertTrue(uids.contains(other));
        assertFalse(uids.contains(UserConfigs.getUserId()));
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

    /** The text of the QR code in a bitmap, read with zxing. */
    private static String readQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void myQrCodeHoldsMyProfileAddress() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        logIn();
        JumpUtils.startActivity(screen.activity(), FriMyQrCodeActivity.class);
        screen.settle();
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.find("qrCodeImage")).getDrawable()).getBitmap();
        assertEquals(screen.activity().getString(R.string.app_web_url) + UserConfigs.getUserId(), readQr(qr));
    }

    /** The camera stand-in is shown another user's QR code: one preview frame (NV21) of its image. */
    @Test
    public void scanningAQrCodeOpensThatProfile() throws Exception {
        String other = signUp("13800000006").getString("uid");
        Screen screen = open(FriAddFriendsActivity.class);
        screen.click("fri_page_add_friends_scan");
        assertEquals(CaptureActivity.class, screen.activity().getClass());
        Bitmap qr = Utils.createQrCode(screen.activity().getString(R.string.app_web_url) + other);
        int w = qr.getWidth();
        int h = qr.getHeight();
        byte[] frame = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                frame[y * w + x] = (byte) (Color.red(qr.getPixel(x, y)));
            }
        }
        Object cameraManager = field(((CaptureActivity) screen.activity()).captureManager, "cameraManager");
        Camera camera = (Camera) field(cameraManager, "camera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(w, h);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(frame);
        screen.settle();
        assertEquals(other, profileUid(screen));
    }

    /** The items of a list on the screen, as its adapter holds them (headers left out). */
    private static List<Object> listed(Screen screen, String list) {
        ListAdapter adapter = ((ListView) screen.find(list)).getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                items.add(adapter.getItem(i));
            }
        }
        return items;
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
