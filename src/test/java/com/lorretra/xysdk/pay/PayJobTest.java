/*
 * Runs the pay job end to end: pay hands an OrderInfo and a GameRoleInfo to the plug-in's pay
 * adapter, the test drives the pay page from openPayPage, and the PayNotifier set in setUp records
 * each outcome as a line in heard. A QR order is marked paid on the server and ends in one success
 * line. Three web payments are then left by back, by cancel and by done while unpaid, and each
 * ends in a single failed or cancel line.
 */
package com.lorretra.xysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lorretra.platform.H5PayWebActivity;
import com.lorretra.xysdk.activity.SdkUserCenterActivity;
import com.lorretra.xysdk.config.SdkConfig;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pay job, from the plug-in's PayAdapter to the game's pay notifier.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest extends PayTestBase {

    /**
     * One line per notifier call; the loop clears it so each pass checks only its own notices.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        signIn();
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
                heard.add("success " + sdkOrderId + " " + cpOrderId + " " + extrasParams);
            }

            @Override
            public void onFailed(String cpOrderId, String message, String trace) {
                heard.add("failed " + cpOrderId + " " + message);
            }

            @Override
            public void onCancel(String cpOrderId) {
                heard.add("cancel " + cpOrderId);
            }
        });
    }

    /**
     * The sdk order id is "sdk-" plus the cp id, so cp-1's success line reads sdk-cp-1 cp-1
     * extras; count 60 and amount 6.0 give the page's 60元宝 and ￥6.00.
     */
    private void pay(String cpOrderId) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderId);
        order.setGoodsName("元宝");
        order.setCount(60);
        order.setAmount(6.0);
        order.setExtrasParams("extras");
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setGameRoleID("r1");
        role.setGameRoleName("逍遥君");
        new AdapterFactory().adtPay().pay(game, "sdk-" + cpOrderId, "imei", order, role);
    }

    @Test
    public void payFromTheAdapterReachesThePayNotifier() throws Exception {
        // a QR order, paid once the test says so: 202
        pay("cp-1");
        SdkUserCenterActivity host = openPayPage();
        final View root = host.getWindow().getDecorView();
        assertEquals("60元宝", text(root, "tv_product_name"));
        assertEquals("￥6.00", text(root, "tv_pay_value"));
        view(root, "pay_action_qr").performClick();
        view(root, "btn_pay").performClick();
        // Once the dialog is up the order exists, so order() can find it to mark it paid.
        await(() -> ShadowDialog.getLatestDialog() != null);
        server.markPaid(order().orderno);
        await(() -> view(root, "tv_result_title") != null);
        assertEquals("支付成功", text(root, "tv_result_title"));
        assertEquals("￥6.00", text(root, "tv_result_amount"));
        assertEquals("逍遥君", text(root, "tv_role_value"));
        // Done finishes the host; idling runs the finish and the success notice before the checks.
        view(root, "btn_result_done").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(host.isFinishing());
        assertEquals(Arrays.asList("success sdk-cp-1 cp-1 extras"), heard);

        // web payments left by back (203), cancelled (204), answered fail while unpaid (205);
        // each pay page after a pay attempt asks the server for the balance again
        String[][] answers = {{null, "failed cp-2 支付失败"}, {"cancel", "cancel cp-3"}, {"done", "failed cp-4 支付失败"}};
        for (int i = 0; i < answers.length; i++) {
            heard.clear();
            // Balance is in fen: pass 0 sets 2500, shown as 25, so the await proves the page
            // fetched the balance again instead of keeping the earlier value.
            account.balance = 100 * (25 + i);
            pay("cp-" + (i + 2));
            final SdkUserCenterActivity host2 = openPayPage();
            final View root2 = host2.getWindow().getDecorView();
            final String balance = String.valueOf(25 + i);
            await(() -> balance.equals(text(root2, "tv_amount")));
            view(root2, "pay_action_ali").performClick();
            view(root2, "btn_pay").performClick();
            final Intent[] started = new Intent[1];
            // getNextStartedActivity removes each start it returns, so polling skips other starts
            // until the web page appears.
            await(() -> (started[0] = shadowOf(host2).getNextStartedActivity()) != null
                    && started[0].getComponent().getClassName().equals(H5PayWebActivity.class.getName()));
            Intent web = started[0];
            assertEquals(SdkConfig.h5Url, web.getStringExtra("url"));
            // The web page is built from the intent the host started; a null answer presses back,
            // otherwise the button tagged cancel or done is clicked.
            H5PayWebActivity page = Robolectric.buildActivity(H5PayWebActivity.class, web).setup().get();
            if (answers[i][0] == null) {
                page.onBackPressed();
            } else {
                page.getWindow().getDecorView().findViewWithTag(answers[i][0]).performClick();
            }
            // Robolectric does not hand results back by itself; this passes the web page's result
            // code and intent to the host.
            shadowOf(host2).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            // Leaving the pay page sends its single notice: failed after back and after done while
            // unpaid, cancel after cancel.
            view(root2, "btn_back").performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(host2.isFinishing());
            assertEquals(Arrays.asList(answers[i][1]), heard);
        }
    }
}
