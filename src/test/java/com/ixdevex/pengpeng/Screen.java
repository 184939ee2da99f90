package com.ixdevex.pengpeng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.backend.BackendServer;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app the way a person does: starts the launcher activity from the manifest, follows
 * the activities that the app starts and finishes (handing results back to the activity that asked
 * for one), runs the services that it starts, and finds views by id name or text.
 * Used by the start (Start) and by the tests.
 */
public final class Screen {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** For each activity started for a result: the request code its caller gave. */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private String lastToast;
    private static final List<Screen> launched = new ArrayList<>();

    public static Screen launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        android.content.pm.ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, info.activityInfo.name);
        Screen screen = new Screen();
        launched.add(screen);
        screen.start(main);
        return screen;
    }

    /** Closes each screen launched so far (for a test's end: the app's statics outlive it). */
    public static void closeAll() {
        for (Screen screen : launched) {
            screen.close();
        }
        launched.clear();
    }

    public Activity activity() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Integer requestCode = null;
            if (!stack.isEmpty()) {
                ShadowActivity.IntentForResult asked = shadowOf(activity()).peekNextStartedActivityForResult();
                if (asked != null && asked.intent.filterEquals(intent)) {
                    requestCode = shadowOf(activity()).getNextStartedActivityForResult().requestCode;
                }
                stack.peek().pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.push(controller);
            if (requestCode != null) {
                requestCodes.put(controller.get(), requestCode);
            }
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
            noteToast();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                continue;
            }
            if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                Activity done = stack.peek().get();
                stack.pop().pause().stop().destroy();
                Integer requestCode = requestCodes.remove(done);
                if (!stack.isEmpty()) {
                    if (requestCode != null) {
                        shadowOf(activity()).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                    stack.peek().restart().resume();
                }
                continue;
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                startService(service);
                continue;
            }
            Intent stopped = shadowOf(app).getNextStoppedService();
            if (stopped != null && stopped.getComponent() != null && services.containsKey(stopped.getComponent().getClassName())) {
                services.remove(stopped.getComponent().getClassName()).destroy();
                continue;
            }
            layout();
            return;
        }
    }

    /** Ends the test's app as the system does when it closes it: its activities, then its services. */
    public void close() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.pop();
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, controller);
        }
        controller.withIntent(intent).startCommand(0, services.size());
    }

    /** The running service of that class, or null. */
    public Service service(Class<? extends Service> cls) {
        ServiceController<? extends Service> controller = services.get(cls.getName());
        return controller == null ? null : controller.get();
    }

    /** Measures and lays out the screen at the display's size, so that lists create their rows. */
    private void layout() {
        if (stack.isEmpty()) {
            return;
        }
        View root = root();
        android.util.DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        int width = root.getWidth() > 0 ? root.getWidth() : metrics.widthPixels;
        int height = root.getHeight() > 0 ? root.getHeight() : metrics.heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        computeScroll(root);
    }

    /** Runs the views' scroll animations (a pager turning to a page) one step, as each frame the display draws does. */
    private static void computeScroll(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                computeScroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private void noteToast() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews()) {
            View text = window.findViewById(R.id.tv_toast_text);
            if (text instanceof TextView) {
                lastToast = text(text);
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            lastToast = ShadowToast.getTextOfLatestToast();
            ShadowToast.reset();
        }
    }

    /** The text of the last toast that showed, or null. */
    public String toast() {
        return lastToast;
    }

    /** Lets real time pass (replies from the network, timers), running the main thread meanwhile. */
    public void waitFor(double seconds) throws InterruptedException {
        for (long left = (long) (seconds * 1000); left > 0; left -= 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
        }
    }

    /** Lets real time pass until the view NAME shows, for at most SECONDS; returns it. */
    public View waitFor(String name, double seconds) throws InterruptedException {
        for (long left = (long) (seconds * 1000); left > 0 && !shows(name); left -= 100) {
            waitFor(0.1);
        }
        return find(name);
    }

    private boolean shows(String name) {
        for (View v : views()) {
            if (name.equals(idName(v)) || name.equals(text(v))) {
                return true;
            }
        }
        return false;
    }

    /** The last dialog shown, while it shows over the current activity. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context owner = dialog.getContext();
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return owner instanceof Activity && owner != activity() ? null : dialog;
    }

    private View root() {
        Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView();
        }
        return activity().getWindow().getDecorView();
    }

    /** The views a user sees: shown, of some size, and inside the screen. */
    public List<View> views() {
        List<View> out = new ArrayList<>();
        collect(root(), out, false);
        return out;
    }

    /** With SCROLLED, also the views that a finger would scroll into sight. */
    private static void collect(View v, List<View> out, boolean scrolled) {
        if (!v.isShown() || width(v) <= 0 || height(v) <= 0) {
            return;
        }
        if (scrolled || onScreen(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, scrolled);
            }
        }
    }

    /** The host's WebView keeps no frame (its setFrame does nothing): it has the size its parent measured for it. */
    private static int width(View v) {
        return v instanceof android.webkit.WebView ? v.getMeasuredWidth() : v.getWidth();
    }

    private static int height(View v) {
        return v instanceof android.webkit.WebView ? v.getMeasuredHeight() : v.getHeight();
    }

    /** Whether some of V lies inside the screen, not cut off by its parents (as a finger could reach it). */
    private static boolean onScreen(View v) {
        android.graphics.Rect rect = new android.graphics.Rect(0, 0, width(v), height(v));
        View child = v;
        while (child.getParent() instanceof View) {
            View parent = (View) child.getParent();
            rect.offset(child.getLeft() - parent.getScrollX(), child.getTop() - parent.getScrollY());
            if (!rect.intersect(0, 0, parent.getWidth(), parent.getHeight())) {
                return false;
            }
            child = parent;
        }
        return true;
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
        // out of sight in a scrolling view: scrolled into sight, as a finger does
        List<View> all = new ArrayList<>();
        collect(root(), all, true);
        for (View v : all) {
            if (name.equals(idName(v)) || name.equals(text(v))) {
                v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
                layout();
                if (onScreen(v)) {
                    return v;
                }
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
        } else if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            // a view that answers touches only: a finger down and up on it
            long now = android.os.SystemClock.uptimeMillis();
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        }
        settle();
    }

    public void longClick(String name) {
        View v = find(name);
        View item = v;
        while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        if (item.getParent() instanceof AdapterView && ((AdapterView<?>) item.getParent()).getOnItemLongClickListener() != null) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.getOnItemLongClickListener().onItemLongClick(list, item, position, list.getItemIdAtPosition(position));
        } else {
            v.performLongClick();
        }
        settle();
    }

    public void type(String name, String text) {
        ((TextView) find(name)).setText(text);
        settle();
    }

    public void back() {
        Dialog dialog = dialog();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else if (popup != null && popup.isShowing()) {
            popup.dismiss();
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

    /** Posts FORM (null: a GET) to the backend stand-in, as the user whose token is given (or none); returns its whole answer. */
    public static JSONObject post(String url, String form, String token) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) {
            http.setRequestProperty("userToken", token);
        }
        if (form != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Signs a user up on the backend stand-in with FORM (by phone: mobilePhone, password ...; as a visitor: deviceNo1); returns the user's data. */
    public static JSONObject signUp(String form) throws Exception {
        return post("http://api.app.example/user/register", form, null).getJSONObject("data");
    }

    /** Signs a new visitor up on the backend stand-in, on a device of its own; returns the user's data. */
    public static JSONObject signUpVisitor() throws Exception {
        return signUp("deviceNo1=" + UUID.randomUUID());
    }

    /** Stores the user's login the way the app's login code does. */
    public static void logIn(JSONObject user) {
        UserConfigs.setUserId(user.getString("uid"));
        UserConfigs.setUserToken(user.getString("userToken"));
        UserConfigs.setUserPass(user.getString("password"));
        UserConfigs.setUserName(user.getString("username"));
        UserConfigs.setLoginState(true);
    }

    /** Signs a new visitor up on the backend stand-in and stores the login the way the app's login code does; returns the uid. */
    public static String logInAsNewVisitor() throws Exception {
        JSONObject user = signUpVisitor();
        logIn(user);
        return user.getString("uid");
    }

    /** Another user's phone: logged in to the IM host stand-in as that user. */
    public static XMPPConnection phoneOf(JSONObject user) throws Exception {
        XMPPConnection phone = new XMPPTCPConnection(new ConnectionConfiguration("chat.messenger.example", 5222));
        phone.connect();
        phone.login(user.getString("uid"), user.getString("password"));
        return phone;
    }

    /** The bodies the inbox gets (receipts have none) until one holds TEXT, for ten seconds at most. */
    public String receivedUntil(PacketCollector inbox, String text) throws InterruptedException {
        String received = "";
        for (int i = 0; i < 100 && !received.contains(text); i++) {
            waitFor(0.1);
            for (Message m; (m = (Message) inbox.pollResult()) != null; ) {
                received += m.getBody();
            }
        }
        return received;
    }

    /** Starts the backend stand-in, waiting while another run on this machine holds its port. */
    public static void startBackend() throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                BackendServer.start();
                return;
            } catch (java.net.BindException e) {
                if (tries == 120) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /**
     * The home key and, SECONDSAWAY later, the return to the app (as from the WeChat client): the screen
     * stops while no process of the app is in front, then starts again.
     */
    public void leaveAndReturn(long secondsAway) {
        Instrumentation instrumentation = new Instrumentation();
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        instrumentation.callActivityOnPause(activity());
        instrumentation.callActivityOnStop(activity());
        PengpengApplication.lastBackgroundTime -= secondsAway;
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        instrumentation.callActivityOnRestart(activity());
        instrumentation.callActivityOnStart(activity());
        instrumentation.callActivityOnResume(activity());
        settle();
    }

    private static void setImportance(int importance) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(info));
    }
}
