package com.ixdevex.pengpeng;

import static org.junit.Assert.assertEquals;

import com.ixdevex.backend.BackendServer;
import com.ixdevex.backend.MallApi;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.integralmall.IntegralMallActivity;
import com.ixdevex.pengpeng.integralmall.IntegralMallEngine;
import com.ixdevex.pengpeng.integralmall.expression.SingleExpressionActivity;
import com.ixdevex.pengpeng.v3.ui.RechargeDiamondsActivity;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MallTest {

    private String uid;

    private void logIn() throws Exception {
        uid = Screen.logInAsNewVisitor();
    }

    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /** Starts the app, logs in, and opens the screen the way the app's own buttons do (JumpUtils). */
    private Screen open(Class<?> activity, int point, int diamond) throws Exception {
        Screen screen = Screen.launch();
        screen.waitFor(1);
        logIn();
        MallApi.setBalanceForTest(uid, point, diamond);
        JumpUtils.startActivity(screen.activity(), activity);
        screen.settle();
        screen.waitFor(1);
        return screen;
    }

    /** The mall home shows the user's points and diamonds as the backend holds them. */
    @Test
    public void mallHomeShowsTheBalance() throws Exception {
        Screen screen = open(IntegralMallActivity.class, 120, 7);
        assertEquals(IntegralMallActivity.class, screen.activity().getClass());
        assertEquals("120", Screen.text(screen.find("integral_count_top")));
        assertEquals("7", Screen.text(screen.find("diamond_count")));
    }

    /** Recharging diamonds with Alipay: the order is made, the pay stand-in answers unpaid, no diamonds come. */
    @Test
    public void diamondRechargeWithAlipayEndsUnpaid() throws Exception {
        Screen screen = open(RechargeDiamondsActivity.class, 0, 0);
        // The rule list lays out no rows under Robolectric here (the window stays hidden), so the
        // first rule's own row, as the app's adapter builds it, is tapped.
        ListView rules = (ListView) screen.find("vipRules");
        View row = rules.getAdapter().getView(0, null, rules);
        assertEquals("60 diamonds", Screen.text(row.findViewById(R.id.diamond_text)));
        row.findViewById(R.id.diamond_root).performClick();
        screen.settle();
        screen.click("pay_alipay_layout");
        screen.waitFor(1);
        assertEquals(screen.activity().getString(R.string.pay_query_failed), toastText());
        assertEquals(RechargeDiamondsActivity.class, screen.activity().getClass());
        assertEquals(0, IntegralMallEngine.getDiamond(screen.activity()));
    }

    /** Buying an expression package with enough points: bought, and its price comes off the points. */
    @Test
    public void expressionBoughtWithPoints() throws Exception {
        Screen screen = openExpression(120, "2");
        screen.click("action");
        screen.click("btn_dg_right");
        screen.waitFor(1);
        assertEquals(screen.activity().getString(R.string.mall_bought_with_points), toastText());
        assertEquals(120 - 80, IntegralMallEngine.getPoint(screen.activity()));
    }

    /** Too few points: the backend refuses and the app says so; nothing is taken. */
    @Test
    public void expressionRefusedWithTooFewPoints() throws Exception {
        Screen screen = openExpression(79, "2");
        screen.click("action");
        screen.click("btn_dg_right");
        screen.waitFor(1);
        assertEquals(screen.activity().getString(R.string.mall_not_enough_balance), toastText());
        assertEquals(79, IntegralMallEngine.getPoint(screen.activity()));
    }

    /** The text of the app's own toast window (ToastText), or of the latest Android toast. */
    private static String toastText() {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View text = window.findViewById(R.id.tv_toast_text);
            if (text instanceof TextView && text.isShown()) {
                return ((TextView) text).getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private Screen openExpression(int point, String packageId) throws Exception {
        Screen screen = open(IntegralMallActivity.class, point, 0);
        JumpUtils.jumpToAnimatedWithString((BaseActivity) screen.activity(), SingleExpressionActivity.class, "data", packageId);
        screen.settle();
        screen.waitFor(1);
        return screen;
    }
}
