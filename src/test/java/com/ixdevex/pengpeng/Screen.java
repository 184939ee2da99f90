package com.ixdevex.pengpeng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.config.UserConfigs;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app the way a person does: starts the launcher activity from the manifest, follows
 * the activities that the app starts and finishes, and finds views by id name or text.
 * Used by the start (Start) and by the tests.
 */
public final class Screen {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public static Screen launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        android.content.pm.ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, info.activityInfo.name);
        Screen screen = new Screen();
        screen.start(main);
        return screen;
    }

    public Activity activity() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.push(controller);
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main thread, then follows started and finished activities. */
    public void settle() {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                continue;
            }
            if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
                continue;
            }
            return;
        }
    }

    /** Lets real time pass (replies from the network, timers), running the main thread meanwhile. */
    public void waitFor(double seconds) throws InterruptedException {
        for (long left = (long) (seconds * 1000); left > 0; left -= 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
        }
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity().getWindow().getDecorView();
    }

    public List<View> views() {
        List<View> out = new ArrayList<>();
        collect(root(), out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return "";
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String text(View v) {
        if (v instanceof TextView) {
            return String.valueOf(((TextView) v).getText());
        }
        return v.getContentDescription() == null ? "" : v.getContentDescription().toString();
    }

    /** The visible view whose id name or text is NAME. */
    public View find(String name) {
        for (View v : views()) {
            if (name.equals(idName(v)) || name.equals(text(v))) {
                return v;
            }
        }
        throw new IllegalArgumentException("no visible view named " + name);
    }

    public void click(String name) {
        View v = find(name);
        View item = v;
        while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        if (item.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        settle();
    }

    public void type(String name, String text) {
        ((TextView) find(name)).setText(text);
        settle();
    }

    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            activity().onBackPressed();
        }
        settle();
    }

    public String show() {
        StringBuilder sb = new StringBuilder(activity().getClass().getName()).append('\n');
        for (View v : views()) {
            sb.append("  ").append(idName(v)).append(' ').append(v.getClass().getSimpleName())
                    .append(" \"").append(text(v)).append("\"\n");
        }
        return sb.toString();
    }

    /** Draws the screen into a PNG file. */
    public void png(String path) throws Exception {
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Signs a new visitor up on the backend stand-in and stores the login the way the app's login code does; returns the uid. */
    public static String logInAsNewVisitor() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://api.app.example/user/register").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("deviceNo1=" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject data;
        try (InputStream in = http.getInputStream()) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
        UserConfigs.setUserId(data.getString("uid"));
        UserConfigs.setUserToken(data.getString("userToken"));
        UserConfigs.setUserPass(data.getString("password"));
        UserConfigs.setLoginState(true);
        return data.getString("uid");
    }
}
