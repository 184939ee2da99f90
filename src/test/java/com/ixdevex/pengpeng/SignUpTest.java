package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdevex.backend.BackendServer;
import com.ixdevex.pengpeng.config.UserConfigs;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void startBackend() throws Exception {
        out = System.out;
        System.setOut(new PrintStream(new TeeStream(out, printed), true));
        BackendServer.start();
        // The app's statics outlive one test's application: start logged out.
        UserConfigs.setLoginState(false);
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
        System.setOut(out);
    }

    /** The code the backend sent to the phone, as its SMS reads. */
    private String smsCode(String phone) {
        Matcher m = Pattern.compile("SMS to \\S*" + phone + ": code (\\d+)").matcher(printed.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Signs up through the app's own screens, from the sign-up choice to the avatar step. */
    private Screen signUp(String phone, String password) throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        screen.click("earlyRegByPhoneId");
        screen.type("et_reg_mobile_no", phone);
        screen.click("btn_reg_mobile_code");
        screen.waitFor(2);
        screen.type("et_reg_mobile_code", smsCode(phone));
        screen.click("btn_reg_mobile_submit");
        screen.waitFor(2);
        screen.type("verificationcode_field", password);
        screen.click("btn_next");
        screen.type("user_name", "Ann");
        screen.click("choiceBirthday");
        screen.click("OK");
        screen.waitFor(1);
        screen.click("tv_girl");
        await(screen, "btn_reg_avatar_confirm");
        return screen;
    }

    /** Waits up to ten seconds for the view NAME to show. */
    private static void await(Screen screen, String name) throws InterruptedException {
        for (int i = 0; i < 100 && !shows(screen, name); i++) {
            screen.waitFor(0.1);
        }
    }

    private static boolean shows(Screen screen, String name) {
        try {
            return screen.find(name).isShown();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Phone sign-up: SMS code from the backend, password, profile; the new account is logged in. */
    @Test
    public void signUpWithPhoneNumber() throws Exception {
        Screen screen = signUp("13800138000", "secret1");
        assertTrue(screen.find("btn_reg_avatar_confirm").isShown());
        assertTrue(UserConfigs.isLoginState());
        assertEquals("Ann", UserConfigs.getUserName());
        assertFalse(UserConfigs.getUserToken().isEmpty());
    }

    /** A code other than the one sent is refused and the sign-up stays on the phone step. */
    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        screen.click("earlyRegByPhoneId");
        screen.type("et_reg_mobile_no", "13800138001");
        screen.click("btn_reg_mobile_code");
        screen.waitFor(2);
        String code = smsCode("13800138001");
        screen.type("et_reg_mobile_code", code.equals("123456") ? "654321" : "123456");
        screen.click("btn_reg_mobile_submit");
        screen.waitFor(2);
        assertTrue(screen.find(text(R.string.verify_error_again)).isShown());
        screen.click("OK");
        assertTrue(screen.find("et_reg_mobile_code").isShown());
        assertFalse(UserConfigs.isLoginState());
    }

    /** Third-party login: the sign-in stand-in answers not signed in, and the app says so. */
    @Test
    public void thirdPartyLoginFailureShows() throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        screen.click("earlyRegByQQId");
        screen.waitFor(1);
        assertTrue(screen.find(text(2131166253)).isShown());
        assertFalse(UserConfigs.isLoginState());
    }

    private static final class TeeStream extends OutputStream {
        private final OutputStream a;
        private final OutputStream b;

        TeeStream(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }
    }
}
