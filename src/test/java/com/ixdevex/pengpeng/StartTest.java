package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ixdevex.backend.BackendServer;
import com.ixdevex.pengpeng.v3.ui.RegActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void closeScreens() {
        Screen.closeAll();
    }

    /** A logged-out user goes from the launcher through InitActivity to the sign-up choice. */
    @Test
    public void launcherLeadsALoggedOutUserToTheSignUpChoice() throws Exception {
        Screen screen = Screen.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof PengpengApplication);
        screen.waitFor(1);
        assertEquals(RegActivity.class, screen.activity().getClass());
        assertTrue(screen.find("earlyRegByPhoneId").isEnabled());
        assertTrue(screen.find("earlyRegByMoreId").isShown());
    }

    /** A push message for the user, arriving while the app is in the background, shows as a notification. */
    @Test
    public void aPushMessageWhileTheAppIsAwayShowsANotification() throws Exception {
        Screen.startBackend();
        try {
            String uid = Screen.logInAsNewVisitor();
            Screen screen = Screen.launch();
            screen.waitFor(2);
            Instrumentation home = new Instrumentation();
            home.callActivityOnPause(screen.activity());
            home.callActivityOnStop(screen.activity());
            screen.push("{\"aps\":{\"alert\":{\"r\":\"" + uid + "\",\"s\":\"10001\",\"g\":\"0\",\"t\":1,\"title\":\"Ann\",\"body\":\"Hello there\",\"d\":1}}}");
            screen.waitFor(1);
            NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> shown = shadowOf(notifications).getAllNotifications();
            assertEquals(1, shown.size());
            assertEquals("Hello there", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        } finally {
            BackendServer.stop();
        }
    }
}
