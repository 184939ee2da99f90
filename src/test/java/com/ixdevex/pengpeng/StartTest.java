package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdevex.pengpeng.v3.ui.RegActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
}
