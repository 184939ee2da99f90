package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdevex.backend.BackendServer;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pengpeng.v3.ui.RegActivity;

import java.util.Collections;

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
        // the phone's back key on "Other ways to log in" returns to the choice
        screen.click("earlyRegByMoreId");
        screen.back();
        assertTrue(screen.find("earlyRegByPhoneId").isShown());
    }

    /** The back key on the main screen sends the app to the background; a push message for the user arriving then shows as a notification. */
    @Test
    public void aPushMessageWhileTheAppIsAwayShowsANotification() throws Exception {
        Screen.startBackend();
        try {
            String uid = Screen.logInAsNewVisitor();
            Screen screen = Screen.launch();
            screen.waitFor(2);
            assertEquals(MainActivity.class, screen.activity().getClass());
            screen.back();
            assertTrue(screen.inBackground());
            screen.push("{\"aps\":{\"alert\":{\"r\":\"" + uid + "\",\"s\":\"10001\",\"g\":\"0\",\"t\":1,\"title\":\"Ann\",\"body\":\"Hello there\",\"d\":1}}}");
            screen.waitFor(1);
            assertEquals(Collections.singletonList("Ann: Hello there"), screen.newNotifications());
        } finally {
            BackendServer.stop();
        }
    }
}
