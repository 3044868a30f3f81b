package com.lorretra.xysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lorretra.platform.PlatformServer;
import com.lorretra.xysdk.SdkTestSupport;
import com.lorretra.xysdk.activity.PopupManageActivity;
import com.lorretra.xysdk.activity.SdkUserCenterActivity;

import org.robolectric.Robolectric;

/**
 * The state pay starts from: the server stand-in with the app and a fresh account (100 yuan of
 * balance), the SDK marked initialised, the init answer and the sign-in answer taken as the SDK
 * takes them (SdkTestSupport.signIn).
 */
abstract class PayTestBase extends SdkTestSupport {

    static final String APP = "pay_app";
    static final String SECRET = "pay_secret";

    protected void signIn() throws Exception {
        signIn(APP, SECRET, "pay");
        // Balance is kept in hundredths of a yuan, so 10000 is the 100 yuan the class comment
        // names.
        account.balance = 10000;
    }

    /**
     * The pay page that showPayView asked the game to open (past the popups the pay page asks
     * PopupManage for), with its first answers in.
     */
    protected SdkUserCenterActivity openPayPage() throws Exception {
        SdkUserCenterActivity host = startPayPage();
        final View root = host.getWindow().getDecorView();
        // tv_pay_value is filled only once the pay page's first answers have arrived, so an empty
        // value means they are still pending.
        await(() -> text(root, "tv_pay_value").length() > 0);
        return host;
    }

    /**
     * As openPayPage, without waiting for its answers.
     */
    protected SdkUserCenterActivity startPayPage() {
        Intent started = shadowOf(game).getNextStartedActivity();
        // The pay page first asks PopupManage for its popups, so those starts come ahead of it. If
        // the pay page never started, the queue runs out and the null intent ends the loop with an
        // exception.
        while (started.getComponent().getClassName().equals(PopupManageActivity.class.getName())) {
            started = shadowOf(game).getNextStartedActivity();
        }
        assertEquals(SdkUserCenterActivity.class.getName(), started.getComponent().getClassName());
        // The extra "type" is 1 for the pay page. The default 0 makes a missing extra fail here.
        assertEquals(1, started.getIntExtra("type", 0));
        return Robolectric.buildActivity(SdkUserCenterActivity.class, started).setup().get();
    }

    /**
     * The account's unpaid order, null until there is one.
     */
    protected PlatformServer.Order order() {
        // The first unpaid order of this account is returned. If there are several, which one
        // comes first depends on the map's iteration order.
        for (PlatformServer.Order order : server.orders.values()) {
            if (order.username.equals(account.username) && !order.paid) {
                return order;
            }
        }
        return null;
    }
}
