/*
 * Checks the rules the pay page rests on, with each test signed in through signIn. showPayView
 * opens an order priced in fen through XYSDK.showPayView and adds each result code to codes; the
 * test then clicks through the page and awaits the texts that the worker threads' answers set.
 * Server behaviour is bent per test through the account's fields and coupons,
 * LoginRoutes.LOGIN_FIELDS, PayRoutes.CUSTOM_CHANNEL_APPS or a replaced route; the shared route
 * settings are restored in finally blocks so that later tests see the defaults.
 */
package com.lorretra.xysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.platform.LoginRoutes;
import com.lorretra.platform.PayRoutes;
import com.lorretra.platform.PlatformServer;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.activity.SdkUserCenterActivity;
import com.lorretra.xysdk.config.AccountCache;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.OrderQueryTask;
import com.lorretra.xysdk.view.IDActivity;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.xiaoyao.AdapterFactory;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the pay job rests on: the coupon choice, the price preview, each pay mode's answer and
 * path, the order query, the real-name check and a missing order.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest extends PayTestBase {

    /**
     * Result codes from every pay page a test finishes, in order.
     */
    private final List<Integer> codes = new ArrayList<Integer>();

    @Before
    public void setUp() throws Exception {
        signIn();
    }

    /**
     * Builds a coupon as the server keeps it, with amounts in fen. A discount uses rate (80 shows
     * as 8折券); the coupon category uses overamount as its threshold and reduceamount as its cut
     * (3000 and 600 show as 满30减6). A locktime in seconds that is still ahead leaves the coupon
     * listed but unusable.
     */
    private static Map<String, Object> coupon(int id, String category, int overamount, int rate, int reduceamount, long locktime) {
        Map<String, Object> coupon = new HashMap<String, Object>();
        coupon.put("id", id);
        coupon.put("category", category);
        coupon.put("overamount", overamount);
        coupon.put("rate", rate);
        coupon.put("reduceamount", reduceamount);
        coupon.put("mreduceamount", reduceamount);
        coupon.put("locktime", locktime);
        return coupon;
    }

    /**
     * Opens the pay page for an order of amountFen, its result codes going to codes.
     */
    private View payPage(int amountFen) throws Exception {
        showPayView(amountFen);
        return openPayPage().getWindow().getDecorView();
    }

    /**
     * Asks the game to open the pay page for an order of amountFen, its result codes going to codes.
     */
    private void showPayView(int amountFen) {
        PaymentInfo info = new PaymentInfo();
        info.setProductName("元宝");
        info.setProductBody("元宝");
        info.setAmount(amountFen);
        info.setRoleName("逍遥君");
        // Each finished page calls back, so a test's codes hold one entry per page.
        XYSDK.showPayView(game, info, new PayCallbackListener() {
            @Override
            public void onPayFinished(int resCode) {
                codes.add(resCode);
            }
        });
    }

    @Test
    public void couponChoiceAndPricePreview() throws Exception {
        // Rebate 90 is the 9折 shown as tv_internal_name.
        account.rebate = 90;
        account.coupons.add(coupon(1, "discount", 0, 80, 500, 0));
        account.coupons.add(coupon(2, "coupon", 3000, 0, 600, 0));
        account.coupons.add(coupon(3, "coupon", 5000, 0, 1000, 0));
        account.coupons.add(coupon(4, "split", 0, 0, 300, 0));
        // Worth 20 yuan with no threshold, but locked for an hour, so it is listed and not usable.
        account.coupons.add(coupon(5, "coupon", 0, 0, 2000, System.currentTimeMillis() / 1000 + 3600));
        final View root = payPage(5000);

        // 50 yuan, 9折 → 45; the best usable coupon takes 6 more
        await(() -> text(root, "tv_pay_value").equals("￥39.00"));
        // Trace: 5000 fen is 50 yuan, and 9折 makes 45 (internal -5.00). 满50减10 needs 50 and 45
        // falls short. 8折券 applies to the full 50 and gives 40. 满30减6 gives 45 - 6 = 39, the
        // lowest, so it is chosen and the total cut is 5 + 6 = 11.
        assertEquals("已使用满30减6", text(root, "tv_coupon_info"));
        assertEquals("-￥6.00", text(root, "tv_coupon_reduce"));
        assertEquals("9折", text(root, "tv_internal_name"));
        assertEquals("-￥5.00", text(root, "tv_internal_reduce"));
        assertEquals("-￥11.00", text(root, "tv_reduce"));

        // the list: usable ones at the rebated price, the one in use marked; a tap picks another
        view(root, "ll_coupon_reduce").performClick();
        ShadowLooper.idleMainLooper();
        LinearLayout rows = (LinearLayout) view(root, "ll_coupon_list");
        assertEquals("8折券", ((TextView) rows.getChildAt(1)).getText().toString());
        assertEquals("满30减6（使用中）", ((TextView) rows.getChildAt(2)).getText().toString());
        assertEquals("满50减10（不可用）", ((TextView) rows.getChildAt(3)).getText().toString());
        assertEquals("20元无门槛代金券（不可用）", ((TextView) rows.getChildAt(5)).getText().toString());
        // Picking 8折券 replaces the rebate rather than stacking on it: 50 × 0.8 = 40.
        rows.getChildAt(1).performClick();
        await(() -> text(root, "tv_pay_value").equals("￥40.00"));
        assertEquals("已使用8.0折券", text(root, "tv_coupon_info"));

        // the server no longer takes the coupon: -21 drops it
        account.coupons.clear();
        view(root, "pay_action_ali").performClick();
        // Choosing a pay mode asks the server for the price again, which is when the cleared
        // coupons are refused.
        await(() -> text(root, "tv_coupon_reduce").equals("优惠券不可用"));
        assertEquals("不使用优惠券", text(root, "tv_coupon_info"));
    }

    @Test
    public void balanceAndCustomChannelOrdersAreAskedAboutUntilPaid() throws Exception {
        // balance (mode 0): the order is created, then asked about (2031)
        View root = payPage(6000);
        view(root, "pay_action_xyb").performClick();
        view(root, "btn_pay").performClick();
        await(() -> order() != null);
        assertEquals("xypay", order().channel);
        // The page keeps asking about the order, so marking it paid on the server brings up the
        // result view.
        server.markPaid(order().orderno);
        final View page = root;
        await(() -> view(page, "tv_result_pay_mode") != null);
        assertEquals("逍遥币支付", text(root, "tv_result_pay_mode"));
        view(root, "btn_result_done").performClick();
        ShadowLooper.idleMainLooper();

        // a custom channel's signed answer (2030): asked about the same way
        PayRoutes.CUSTOM_CHANNEL_APPS.add(APP);
        try {
            root = payPage(6000);
            view(root, "btn_pay").performClick();
            await(() -> order() != null);
            server.markPaid(order().orderno);
            final View page2 = root;
            await(() -> view(page2, "tv_result_pay_mode") != null);
            view(root, "btn_result_done").performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            // Removed in finally so the shared set does not carry into later tests.
            PayRoutes.CUSTOM_CHANNEL_APPS.remove(APP);
        }
        // Both pages end paid, each adding 202.
        assertEquals("[202, 202]", codes.toString());
    }

    @Test
    public void theBalanceCheckTakesTheBalanceThatArrivesLast() throws Exception {
        // the account's answer comes after the rebate's and the coupons'
        final CountDownLatch answerBalance = new CountDownLatch(1);
        // The original route is kept so the wrapper can answer through it and finally can put it
        // back.
        final PlatformServer.Route accountRoute = server.routeOf("/pay/account");
        server.route("/pay/account", params -> {
            // Holds the balance answer until the latch opens, for at most 10 seconds.
            answerBalance.await(10, TimeUnit.SECONDS);
            return accountRoute.handle(params);
        });
        try {
            account.rebate = 90;
            account.balance = 4000;
            // 5000 fen is 50 yuan; 55 yuan at 9折 needs 49.50, so with this earlier value the page
            // first hides the shortfall note and enables paying.
            AccountCache.balance = 5000;  // an earlier answer
            showPayView(5500);
            final View root = startPayPage().getWindow().getDecorView();
            view(root, "pay_action_xyb").performClick();
            // 55 yuan at 9折 needs 49.50 of the balance
            await(() -> view(root, "tv_remaining_info").getVisibility() == View.GONE);
            assertTrue(view(root, "btn_pay").isEnabled());
            // The held answer of 4000 fen (40 yuan) now arrives last and must replace the 50,
            // which shows the note and disables pay since 40 < 49.50.
            answerBalance.countDown();
            await(() -> text(root, "tv_amount").equals("40"));
            assertEquals(View.VISIBLE, view(root, "tv_remaining_info").getVisibility());
            assertFalse(view(root, "btn_pay").isEnabled());
        } finally {
            // Opened again in finally so a failed check does not leave the server thread held.
            answerBalance.countDown();
            server.route("/pay/account", accountRoute);
        }
    }

    @Test
    public void refusedOrdersShowTheirTips() throws Exception {
        // the coupon the page chose is gone when the order is placed: 3030
        account.coupons.add(coupon(1, "coupon", 0, 0, 100, 0));
        View root = payPage(6000);
        final View page = root;
        await(() -> text(page, "tv_coupon_reduce").equals("-￥1.00"));
        // Cleared only after the page chose the coupon, so the refusal comes when the order is
        // placed.
        account.coupons.clear();
        view(root, "btn_pay").performClick();
        await(() -> "优惠暂不可用，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        view(root, "btn_back").performClick();

        // the game now asks for the real name first: -18
        root = payPage(6000);
        // Set after the page is open, so the page was shown and only the order is refused.
        LoginRoutes.LOGIN_FIELDS.put("verifyid", 1);
        try {
            view(root, "btn_pay").performClick();
            await(() -> "未实名认证，暂不能支付".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            LoginRoutes.LOGIN_FIELDS.remove("verifyid");
        }
        view(root, "btn_back").performClick();

        // the server refuses with a message (rc 3): 2029 shows it
        root = payPage(6000);
        // With the account gone, the server refuses the order with its message, which the toast
        // repeats.
        server.accounts.remove(account.username);
        view(root, "btn_pay").performClick();
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        view(root, "btn_back").performClick();
        // Each refused page is left by back and ends with 205.
        assertEquals("[205, 205, 205]", codes.toString());
    }

    @Test
    public void orderQueryGivesUpOnAnUnpaidOrder() throws Exception {
        // Placed directly on the server and never marked paid.
        String orderno = server.newOrder(APP, account.username, "qr_pay", 600).orderno;
        final List<String> heard = new ArrayList<String>();
        OrderQueryTask task = new OrderQueryTask(orderno, APP, SECRET, false);
        task.setListener(new OrderQueryTask.OrderQueryListener() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onTimeout() {
                heard.add("timeout");
            }
        });
        task.start();
        // The query gives up within await's 15 seconds and calls only onTimeout; onSuccess is
        // never heard.
        await(() -> !heard.isEmpty());
        assertEquals("[timeout]", heard.toString());
    }

    @Test
    public void realNameCheckComesBeforeThePayPage() throws Exception {
        LoginRoutes.LOGIN_FIELDS.put("verifyid", 1);
        try {
            // Signing in again with verifyid in the login answer makes needVerifyId true.
            signIn();
        } finally {
            LoginRoutes.LOGIN_FIELDS.remove("verifyid");
        }
        assertTrue(SdkConfig.needVerifyId());
        PaymentInfo info = new PaymentInfo();
        info.setProductName("元宝");
        info.setAmount(600);
        XYSDK.showPayView(game, info, null);
        // showPayView starts the real-name page instead of the pay page.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(IDActivity.class.getName(), started.getComponent().getClassName());
        IDActivity check = Robolectric.buildActivity(IDActivity.class, started).setup().get();
        View root = check.getWindow().getDecorView();

        ((EditText) view(root, "et_real_name")).setText("张三");
        ((EditText) view(root, "et_id_number")).setText("110101199003071234");
        view(root, "btn_id_submit").performClick();
        // The first number is refused with a toast, and the page stays open.
        await(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(check.isFinishing());

        ((EditText) view(root, "et_id_number")).setText("110101199003071233");
        view(root, "btn_id_submit").performClick();
        await(check::isFinishing);
        // After the accepted number the check finishes and starts the user center with type 1, and
        // the server marks the account authenticated.
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(SdkUserCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        assertTrue(account.authenticated);
        assertFalse(SdkConfig.needVerifyId());
    }

    @Test
    public void payWithoutAnOrderFailsAtOnce() {
        final List<String> heard = new ArrayList<String>();
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
                heard.add("success");
            }

            @Override
            public void onFailed(String cpOrderId, String message, String trace) {
                heard.add(cpOrderId + " " + message);
            }

            @Override
            public void onCancel(String cpOrderId) {
                heard.add("cancel");
            }
        });
        // A first pay with a real order starts an activity; clearing that start and heard leaves
        // only what the order-less pay does.
        OrderInfo earlier = new OrderInfo();
        earlier.setCpOrderID("CP-3003");
        new AdapterFactory().adtPay().pay(game, "sdk-0", "imei", earlier, new GameRoleInfo());
        shadowOf(game).clearNextStartedActivities();
        heard.clear();
        new AdapterFactory().adtPay().pay(game, "sdk-1", "imei", null, new GameRoleInfo());
        // The failure comes at once, before any activity starts, and carries an empty cp id rather
        // than CP-3003.
        assertEquals("[ 没有订单信息]", heard.toString());
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }
}
