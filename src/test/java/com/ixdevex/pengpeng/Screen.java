package com.ixdevex.pengpeng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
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
    /** For each activity: the finished ones behind the front that it started for a result, which it gets as it comes back. */
    private final Map<Activity, List<Activity>> resultsBehind = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private String lastToast;
    /** The toasts that showed since newToasts was last asked, and the app's toast windows up now with their texts. */
    private final List<String> toasts = new ArrayList<>();
    private final Map<View, String> toastWindows = new HashMap<>();
    /** The notifications that the app posted since newNotifications was last asked, and those up now. */
    private final List<String> notifications = new ArrayList<>();
    private final List<Notification> notified = new ArrayList<>();
    /** The app's request for a picture that no gallery or camera has answered yet, the activity that made it and its request code. */
    private Intent pictureAsked;
    private ActivityController<? extends Activity> pictureAsker;
    private int pictureRequestCode;
    /** What the display draws the screen into. */
    private Bitmap frame;
    /** Whether the app has moved its task to the back (the home screen is in front). */
    private boolean background;
    private static final List<Screen> launched = new ArrayList<>();

    public static Screen launch() {
        Application app = RuntimeEnvironment.getApplication();
        // the device, as a phone has it: an id of its own, an accelerometer
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new java.util.Random().nextLong() | 1L << 63));
        }
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        // the speaker: it plays each sound file that the app hands to a media player for as long as the file lasts
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = org.robolectric.util.ReflectionHelpers.getField(source, "dataSource");
            File file = new File(path.replaceFirst("^file://", ""));
            return file.isFile() ? new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(millisOf(file), 0) : null;
        });
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        android.content.pm.ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, info.activityInfo.name);
        Screen screen = new Screen();
        launched.add(screen);
        screen.start(main);
        return screen;
    }

    /** The app started by a signed-in user, then the shake screen from the explore tab's shake button. */
    public static Screen launchShakeScreen() throws InterruptedException {
        Screen screen = launchExploreTab();
        screen.click("v3_search_nuser_top_shake_tv");
        return screen;
    }

    /** The app launched on the explore tab's list of famous users (its title's centre menu), loaded. */
    public static Screen launchFamousList() throws InterruptedException {
        Screen screen = launchExploreTab();
        screen.click("centerBtn");
        screen.click(screen.activity().getString(R.string.titlebar_actionbar_famous));
        screen.waitFor(2);
        return screen;
    }

    private static Screen launchExploreTab() throws InterruptedException {
        Screen screen = launch();
        screen.waitFor(2);
        screen.click("tab_view_4");
        screen.waitFor(1);
        return screen;
    }

    /** How long the sound FILE plays: an AMR file by its 20 ms frames, others by their format, else at 128 kbit/s. */
    private static int millisOf(File file) {
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            if (new String(data, 0, Math.min(6, data.length), StandardCharsets.US_ASCII).equals("#!AMR\n")) {
                int[] sizes = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
                int frames = 0;
                for (int at = 6; at < data.length; at += 1 + sizes[data[at] >> 3 & 15]) {
                    frames++;
                }
                return frames * 20;
            }
            try {
                javax.sound.sampled.AudioFileFormat format = javax.sound.sampled.AudioSystem.getAudioFileFormat(file);
                return (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
            } catch (javax.sound.sampled.UnsupportedAudioFileException e) {
                return (int) (data.length / 16L);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes each screen launched so far (for a test's end: the app's statics outlive it). */
    public static void closeAll() {
        for (Screen screen : launched) {
            screen.close();
        }
        launched.clear();
    }

    /** The activity in front, or null when the app has closed or is in the background. */
    public Activity activity() {
        return stack.isEmpty() || background ? null : stack.peek().get();
    }

    /** Whether the app is in the background, its task moved to the back. */
    public boolean inBackground() {
        return background;
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Integer requestCode = null;
            if (!stack.isEmpty()) {
                ShadowActivity top = shadowOf(stack.peek().get());
                ShadowActivity.IntentForResult asked = top.peekNextStartedActivityForResult();
                if (asked != null && asked.intent.filterEquals(intent)) {
                    requestCode = top.getNextStartedActivityForResult().requestCode;
                }
                if (!background) {
                    stack.peek().pause().stop();
                }
            }
            background = false; // an activity started brings the app to the front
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
            noteNotifications();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                continue;
            }
            if (next != null && asksForPicture(next) && !stack.isEmpty()) {
                // the gallery or camera comes to the front; pick answers it
                ShadowActivity.IntentForResult asked = shadowOf(activity()).peekNextStartedActivityForResult();
                if (asked != null && asked.intent == next && asked.requestCode >= 0) {
                    pictureRequestCode = shadowOf(activity()).getNextStartedActivityForResult().requestCode;
                    pictureAsked = next;
                    pictureAsker = stack.peek();
                    pictureAsker.pause().stop();
                }
                continue;
            }
            if (!background && !stack.isEmpty() && shadowOf(stack.peek().get()).isTaskMovedToBack()) {
                org.robolectric.util.ReflectionHelpers.setField(shadowOf(stack.peek().get()), "isTaskMovedToBack", false);
                stack.peek().pause().stop();
                background = true;
                continue;
            }
            if (!background && !stack.isEmpty() && stack.peek().get().isFinishing()) {
                Activity done = stack.peek().get();
                stack.pop().pause().stop().destroy();
                if (stack.isEmpty()) {
                    requestCodes.remove(done);
                } else {
                    for (Activity behind : resultsBehind.getOrDefault(activity(), new ArrayList<>())) {
                        deliverResult(behind);
                    }
                    resultsBehind.remove(activity());
                    deliverResult(done);
                    stack.peek().restart().resume();
                }
                continue;
            }
            if (destroyFinishedBehind()) {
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

    /** Hands the result of the finished activity FROM, if it was started for one, to the activity in front. */
    private void deliverResult(Activity from) {
        Integer requestCode = requestCodes.remove(from);
        if (requestCode != null) {
            shadowOf(activity()).callOnActivityResult(requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        }
    }

    /**
     * Destroys each finished activity behind the one in front, as the system does, keeping its result for the
     * activity below it that started it; returns whether there was one.
     */
    private boolean destroyFinishedBehind() {
        ActivityController<? extends Activity> finished = null;
        for (ActivityController<? extends Activity> controller : stack) {
            if (finished != null) {
                if (requestCodes.containsKey(finished.get())) {
                    resultsBehind.computeIfAbsent(controller.get(), caller -> new ArrayList<>()).add(finished.get());
                }
                break;
            }
            if (controller != stack.peek() && controller.get().isFinishing()) {
                finished = controller;
            }
        }
        if (finished == null) {
            return false;
        }
        stack.remove(finished);
        finished.destroy();
        return true;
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

    private static boolean asksForPicture(Intent intent) {
        String type = intent.getType() == null ? "" : intent.getType();
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())
                || (Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction())) && type.startsWith("image/");
    }

    /** The app's request for a picture (its pick, get-content or capture intent) while no gallery or camera has answered it, or null. */
    public Intent pictureAsked() {
        return pictureAsked;
    }

    /**
     * Answers the app's request for a picture with the image FILE, as a gallery or camera does: the picture
     * is written where the request asks for it (its output), and a pick gets the file's address back.
     * Without a request, an open camera preview sees the picture, as a camera held over it does.
     */
    public void pick(String file) {
        File picture = new File(file).getAbsoluteFile();
        if (!picture.isFile()) {
            throw new IllegalArgumentException("no file " + file);
        }
        if (pictureAsked == null && CameraShadow.open != null && shadowOf(CameraShadow.open).isPreviewing()) {
            holdCameraOver(CameraShadow.open, picture);
            return;
        }
        if (pictureAsked == null) {
            throw new IllegalStateException("the app asks for no picture");
        }
        Intent result = new Intent();
        Uri output = pictureAsked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream out = activity().getContentResolver().openOutputStream(output)) {
                out.write(Files.readAllBytes(picture.toPath()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(pictureAsked.getAction())) {
            result.setData(Uri.fromFile(picture));
        } else if (output == null) {
            result.putExtra("data", BitmapFactory.decodeFile(picture.getPath())); // a camera's small picture
        }
        answerPicture(Activity.RESULT_OK, result);
    }

    /**
     * The camera held over PICTURE: preview frames of it, fitted into the camera's preview size, go to the app's
     * preview callback in the camera's format (NV21: a byte of luminance a pixel, then the colour, here grey). As a
     * hand holds it, each next frame is a little farther and turned, up to ten, while the app keeps the preview on
     * (a scanner asks for frames until one reads).
     */
    private void holdCameraOver(android.hardware.Camera camera, File picture) {
        java.awt.image.BufferedImage image;
        try {
            image = javax.imageio.ImageIO.read(picture);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (image == null) {
            throw new IllegalArgumentException("no picture in " + picture);
        }
        android.hardware.Camera.Parameters parameters = camera.getParameters();
        if (parameters.getPreviewSize() == null) {
            parameters.setPreviewSize(640, 480); // the camera's own preview size
            camera.setParameters(parameters);
        }
        int w = parameters.getPreviewSize().width;
        int h = parameters.getPreviewSize().height;
        double fit = Math.min((double) w / image.getWidth(), (double) h / image.getHeight());
        Activity scanning = activity();
        for (int k = 0; k < 10 && CameraShadow.open == camera && shadowOf(camera).isPreviewing() && activity() == scanning; k++) {
            double scale = fit * (1 - 0.03 * k);
            double angle = (k % 2 == 0 ? 0.03 : -0.03) * k;
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            byte[] frame = new byte[w * h * 3 / 2];
            java.util.Arrays.fill(frame, (byte) 128);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    double dx = x - w / 2.0;
                    double dy = y - h / 2.0;
                    int px = (int) Math.floor((cos * dx + sin * dy) / scale + image.getWidth() / 2.0);
                    int py = (int) Math.floor((cos * dy - sin * dx) / scale + image.getHeight() / 2.0);
                    int rgb = px < 0 || py < 0 || px >= image.getWidth() || py >= image.getHeight() ? 0xffffff : image.getRGB(px, py);
                    frame[y * w + x] = (byte) ((299 * (rgb >> 16 & 0xff) + 587 * (rgb >> 8 & 0xff) + 114 * (rgb & 0xff)) / 1000);
                }
            }
            shadowOf(camera).invokePreviewCallback(frame);
            settle();
        }
    }

    /** After a moment in front, the gallery or camera closes with RESULT and its DATA; the app's screen comes back with them. */
    private void answerPicture(int result, Intent data) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityController<? extends Activity> asker = pictureAsker;
        pictureAsked = null;
        pictureAsker = null;
        shadowOf(asker.get()).callOnActivityResult(pictureRequestCode, result, data);
        asker.restart().resume();
        settle();
    }

    /** Shakes the phone: for about half a second its accelerometer reports strong movements, back and forth, to those listening to it. */
    public void shake() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 5; i++) {
            SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] {i % 2 == 0 ? 20f : -20f, 9.8f, 0})
                    .setTimestamp(android.os.SystemClock.elapsedRealtimeNanos()).build();
            shadowOf(sensors).sendSensorEventToListeners(event, accelerometer);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        settle();
    }

    /** A push message arrives: the push service's stand-in (Getui, the service this phone uses) hands TEXT to the app. */
    public void push(String text) {
        com.igexin.sdk.PushManager.getInstance().deliver(RuntimeEnvironment.getApplication(), text);
        settle();
    }

    /**
     * Measures, lays out and draws the screen at the display's size, as the display does (when something in it
     * has changed): lists create their rows, and views that place their content when drawn (a crop frame) place it.
     */
    private void layout() {
        if (activity() == null) {
            return;
        }
        View root = root();
        android.util.DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        int width = root.getWidth() > 0 ? root.getWidth() : metrics.widthPixels;
        int height = root.getHeight() > 0 ? root.getHeight() : metrics.heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        View screen = activity().getWindow().getDecorView();
        for (View window : root == screen ? new View[] {screen} : new View[] {screen, root}) {
            if (window.getWidth() > 0 && window.getHeight() > 0 && window.isDirty()) { // drawn again where something changed
                if (frame == null || frame.getWidth() != window.getWidth() || frame.getHeight() != window.getHeight()) {
                    frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                }
                window.draw(new Canvas(frame));
            }
        }
    }

    /** Notes each toast that shows: the app's own toast windows and the system's toasts. */
    private void noteToast() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Map<View, String> shown = new HashMap<>();
        for (View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews()) {
            if (window.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_TOAST) {
                String text = texts(window).trim();
                shown.put(window, text);
                if (!text.isEmpty() && !text.equals(toastWindows.get(window))) {
                    noteToast(text);
                }
            }
        }
        toastWindows.clear();
        toastWindows.putAll(shown);
        for (android.widget.Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            String text = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(toast), "text");
            noteToast(text != null ? text : toast.getView() == null ? "" : texts(toast.getView()).trim());
        }
        ShadowToast.reset();
    }

    private void noteToast(String text) {
        lastToast = text;
        toasts.add(text);
    }

    /** The texts of the TextViews in V, each followed by a space. */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return text(v) + " ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Notes each notification that the app posts, a new one or one posted again under its id: its title and text. */
    private void noteNotifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        for (Notification n : posted) {
            if (!notified.contains(n)) { // the same object, as the system holds it
                notifications.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        notified.clear();
        notified.addAll(posted);
    }

    /** The title and text of each notification that the app posted since the last call, in their order. */
    public List<String> newNotifications() {
        List<String> out = new ArrayList<>(notifications);
        notifications.clear();
        return out;
    }

    /** The text of the last toast that showed, or null. */
    public String toast() {
        return lastToast;
    }

    /** The texts of the toasts that showed since the last call, in their order. */
    public List<String> newToasts() {
        List<String> out = new ArrayList<>(toasts);
        toasts.clear();
        return out;
    }

    /** Lets real time pass (replies from the network, timers), running the main thread meanwhile. */
    public void waitFor(double seconds) throws InterruptedException {
        for (long left = (long) (seconds * 1000); left > 0; left -= 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
        }
    }

    /** Lets real time pass until the view NAME shows, for at most SECONDS; returns it. Past them, the failure shows the screen it looked at. */
    public View waitFor(String name, double seconds) throws InterruptedException {
        for (long left = (long) (seconds * 1000); left > 0 && !shows(name); left -= 100) {
            waitFor(0.1);
        }
        try {
            return find(name);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(e.getMessage() + " on " + show(), e);
        }
    }

    private boolean shows(String name) {
        return named(views(), name) != null;
    }

    /** The last dialog shown, while it shows over the current activity. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return underneath(dialog.getContext()) ? null : dialog;
    }

    /** Whether CONTEXT belongs to an activity underneath the current one (its windows are hidden by the current screen). */
    private boolean underneath(Context context) {
        Context owner = context;
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return owner instanceof Activity && owner != activity();
    }

    private View root() {
        Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && !underneath(popup.getContentView().getContext())) {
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
        return shownPart(v) != null;
    }

    /** The part of V that shows, not cut off by its parents, in its window's coordinates; null if none. */
    private static android.graphics.Rect shownPart(View v) {
        android.graphics.Rect rect = new android.graphics.Rect(0, 0, width(v), height(v));
        View child = v;
        while (child.getParent() instanceof View) {
            View parent = (View) child.getParent();
            rect.offset(Math.round(child.getX()) - parent.getScrollX(), Math.round(child.getY()) - parent.getScrollY());
            if (!rect.intersect(0, 0, parent.getWidth(), parent.getHeight())) {
                return null;
            }
            child = parent;
        }
        return rect;
    }

    /** A finger's tap on the middle of what shows of V: down and up, given to its window, which hands them to the view under the finger. */
    private static void tap(View v) {
        android.graphics.Rect part = shownPart(v);
        long now = android.os.SystemClock.uptimeMillis();
        touch(v, now, now, android.view.MotionEvent.ACTION_DOWN, part.exactCenterX(), part.exactCenterY());
        touch(v, now, now, android.view.MotionEvent.ACTION_UP, part.exactCenterX(), part.exactCenterY());
    }

    private static void touch(View v, long down, long time, int action, float x, float y) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, time, action, x, y, 0);
        v.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A finger that lands on the middle of what shows of the view NAME, moves DX and DY pixels over a fifth
     * of a second, holds still a moment and lifts (as it turns a wheel or scrolls a list by that much).
     */
    public void drag(String name, int dx, int dy) {
        View v = find(name);
        android.graphics.Rect part = shownPart(v);
        float x = part.exactCenterX();
        float y = part.exactCenterY();
        long down = android.os.SystemClock.uptimeMillis();
        touch(v, down, down, android.view.MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(v, down, down + 20 * i, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f);
        }
        touch(v, down, down + 500, android.view.MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(v, down, down + 500, android.view.MotionEvent.ACTION_UP, x + dx, y + dy);
        settle();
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

    /**
     * The visible view whose id name or text is NAME; NAME#N names the N-th of several such views, in the
     * screen's order (unless a view is named NAME#N itself).
     */
    public View find(String name) {
        View shown = named(views(), name);
        if (shown != null) {
            return shown;
        }
        // out of sight in a scrolling view: scrolled into sight, as a finger does
        List<View> all = new ArrayList<>();
        collect(root(), all, true);
        View v = named(all, name);
        if (v != null) {
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
            layout();
            if (onScreen(v)) {
                return v;
            }
        }
        throw new IllegalArgumentException("no visible view named " + name);
    }

    /** Of VIEWS, the one named NAME, or the N-th named so for NAME#N; null if none. */
    private static View named(List<View> views, String name) {
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.*)#(\\d+)").matcher(name);
        int n = nth.matches() ? Integer.parseInt(nth.group(2)) : 0;
        for (View v : views) {
            if (name.equals(idName(v)) || name.equals(text(v))) {
                return v;
            }
        }
        for (View v : views) {
            if (n > 0 && (nth.group(1).equals(idName(v)) || nth.group(1).equals(text(v))) && --n == 0) {
                return v;
            }
        }
        return null;
    }

    public void click(String name) {
        click(find(name));
    }

    /**
     * A finger's tap on V, a view that shows: as a touch is handed down, the deepest clickable view under the
     * finger, V or one around it, takes it; a list's item click runs only when none in the row is clickable.
     */
    public void click(View v) {
        if (!views().contains(v)) {
            throw new IllegalArgumentException("not shown: " + v + " on " + show());
        }
        View item = v;
        boolean clickable = v.isClickable() || v.isLongClickable(); // a view between V and its row takes the touch
        while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
            clickable |= item.isClickable() || item.isLongClickable();
        }
        if (!v.isEnabled()) {
            tap(v); // the view decides, as it does for a finger: a disabled view does nothing
        } else if (v.hasOnClickListeners()) {
            v.performClick();
        } else if (!clickable && item.getParent() instanceof AdapterView && ((AdapterView<?>) item.getParent()).getOnItemClickListener() != null) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else {
            // what answers touches only, or a row or a parent of V that is clickable: the finger's tap reaches it
            tap(v);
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
        if (pictureAsked != null) {
            answerPicture(Activity.RESULT_CANCELED, null);
            return;
        }
        if (activity() == null) {
            throw new IllegalStateException("no activity in front");
        }
        // the focused window: a dialog, a popup that takes focus, else the activity's
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View window = activity().getWindow().getDecorView();
        if (dialog() != null) {
            window = dialog().getWindow().getDecorView();
        } else if (popup != null && popup.isShowing() && popup.isFocusable() && !underneath(popup.getContentView().getContext())) {
            window = popup.getContentView().getRootView();
        }
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            window.dispatchKeyEvent(new KeyEvent(now, now, action, KeyEvent.KEYCODE_BACK, 0));
        }
        settle();
    }

    public String show() {
        if (activity() == null) {
            return background ? "the app is in the background\n" : "no activity: the app has closed\n";
        }
        StringBuilder sb = new StringBuilder(activity().getClass().getName()).append('\n');
        for (View v : views()) {
            sb.append("  ").append(idName(v)).append(' ').append(v.getClass().getSimpleName())
                    .append(" \"").append(text(v)).append("\"\n");
        }
        return sb.toString();
    }

    /** An 8x8 picture saved as NAME in the app's cache folder, for the app to pick or send. */
    public File smallPicture(String name) throws Exception {
        File picture = new File(activity().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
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
        UserConfigs.saveToken(System.currentTimeMillis());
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

    /**
     * PHONE sends the app PACKET, then waits until the app confirms that it has arrived (its delivery receipt,
     * which the app's IM client sends for the kinds of message that ask for one; the host's own, which has a body,
     * comes first), ten seconds at most, and lets the app take it in.
     */
    public void sendFrom(XMPPConnection phone, Packet packet) throws Exception {
        PacketCollector receipts = phone.createPacketCollector(new PacketExtensionFilter(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE));
        phone.sendPacket(packet);
        boolean arrived = false;
        for (int i = 0; i < 100 && !arrived; i++) {
            waitFor(0.1);
            for (Packet receipt; (receipt = receipts.pollResult()) != null; ) {
                arrived |= ((Message) receipt).getBody() == null && packet.getPacketID().equals(((DeliveryReceipt) receipt.getExtension(DeliveryReceipt.NAMESPACE)).getId());
            }
        }
        receipts.cancel();
        waitFor(0.5);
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
