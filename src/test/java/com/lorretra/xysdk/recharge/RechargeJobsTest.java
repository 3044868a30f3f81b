/*
 * Drives each recharge flow from its public entry point (XYSDK.showRecharge, a RechargeFragment
 * queued in PopupManage, PopupManage.initData, XYSDK.showUserView) to what the screens show
 * afterwards. Every test starts signed in through setUp and reads the account and server objects
 * the base class keeps. The SDK only asks for activities to be started, so each test takes the
 * started intent off the game's or host's shadow queue, builds the activity from it by hand, and
 * must take intents in the order they were requested. Server answers arrive asynchronously, so
 * assertions on them go through await. UI steps posted to the main looper are flushed with
 * ShadowLooper. SdkConfig fields and the PopupManage singleton are static and are changed by the
 * tests themselves.
 */
package com.lorretra.xysdk.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.SdkTestSupport;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.activity.PopupManageActivity;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.activity.SdkUserCenterActivity;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.PopupManage;
import com.lorretra.xysdk.ui.fragment.RechargeFragment;
import com.lorretra.xysdk.view.CouponsDetailDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The jobs of the recharge issue, each from its start.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest extends SdkTestSupport {

    /**
     * Signs in to recharge_app with its secret through the base class, which fills account and
     * server for the test body.
     */
    @Before
    public void setUp() throws Exception {
        setSignedIn("recharge_app", "recharge_secret", "recharge");
    }

    @Test
    public void rechargePagePaysTheChosenAmountAndRefreshesAfterPaying() throws Exception {
        XYSDK.showRecharge(game);
        // showRecharge does not open the page itself; it asks the game to start
        // SdkUserCenterActivity, so the intent is taken from the game's shadow and the activity is
        // built from it here.
        Intent started = shadowOf(game).getNextStartedActivity();
        Activity centre = Robolectric.buildActivity(SdkUserCenterActivity.class, started).setup().get();
        final View root = centre.getWindow().getDecorView();
        // The scroll view turns visible only once the page's server answers have been applied;
        // reading the texts earlier would see layout defaults.
        await(() -> view(root, "scroll_view").getVisibility() == View.VISIBLE);
        // No paid order and a zero balance: the first-pay tip shows, and grid cell 1 carries the
        // first-pay label as its rebate text.
        assertEquals("0", text(root, "tv_xyb_amount"));
        assertEquals("首充任意金额均赠送1逍遥币，可叠加充值返利", text(root, "tv_tips"));
        assertEquals("首充", text(((GridLayout) view(root, "grid_layout")).getChildAt(1), "tv_rebate"));
        // a tap elsewhere takes the focus from the own-amount box
        view(root, "et_price").requestFocus();
        // Clicking the info entry must both clear the focus held by et_price and open the about
        // dialog, which getLatestDialog then reads.
        view(root, "xyb_info").performClick();
        assertFalse(view(root, "et_price").hasFocus());
        View about = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("关于逍遥币", text(about, "tv_title"));

        ((GridLayout) view(root, "grid_layout")).getChildAt(1).performClick();
        // Cell 1 is the 30 yuan price: the amount 3000 is in hundredths, and the body's 31 is 30
        // plus the one first-pay coin.
        view(root, "tv_ensure").performClick();
        // The pay page is started from the centre activity with type 1, the same type
        // PayTestBase.startPayPage checks for.
        Intent pay = shadowOf(centre).getNextStartedActivity();
        assertEquals(1, pay.getIntExtra("type", 0));
        assertEquals(3000, SdkConfig.paymentInfo.getAmount());
        assertEquals("31逍遥币", SdkConfig.paymentInfo.getProductBody());
        assertEquals("month_recharge_privilege", SdkConfig.paymentInfo.getCustomInfo());

        // the pay page reports the order paid; billing has credited 30 + 1
        server.newOrder("recharge_app", account.username, "wx_pay", 3000).paid = true;
        // The balance is kept in hundredths, so 3100 is what the page must show as 31.
        account.balance = 3100;
        // Fires the callback the centre stored in SdkConfig, as the pay page would; the centre
        // then asks the server again, so the following checks wait instead of reading at once.
        SdkConfig.payCallback.onPayFinished(202);
        await(() -> text(root, "tv_xyb_amount").equals("31"));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // With a paid order on record the first-pay tip gives way to the VIP0 tip.
        await(() -> text(root, "tv_tips").equals("您当前等级是VIP0，充值1元去消费，立享+5%返利"));
    }

    @Test
    public void orderPageOfTheActivityUrlPaysByQrCodeAndShowsTheResult() throws Exception {
        // The PopupManage singleton keeps its fragment list between tests, so it is emptied before
        // the single RechargeFragment is queued.
        PopupManage.getInstance().getLstFragments().clear();
        PopupManage.getInstance().getLstFragments().add(
                RechargeFragment.newInstance("http://offer/page?mode=0&amount=30&rebate=10&firstpaid=0"));
        // Built without an intent: the activity takes its pages from PopupManage's list.
        PopupManageActivity popups = Robolectric.buildActivity(PopupManageActivity.class).setup().get();
        final View root = popups.getWindow().getDecorView();
        assertEquals("充值", text(root, "tv_title"));
        assertEquals("138****5678", text(root, "tv_account"));

        // WeChat scan is checked first: the order's code shows in the pay dialog until it is paid
        view(root, "btn_pay").performClick();
        // Pressing pay creates the order on the server asynchronously, so the test waits until the
        // pay dialog exists and is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // SdkConfig.orderNo is the order number the page stored when it created the order; the
        // code text must end with its scan path.
        assertTrue(text(dialog, "tv_pay_code").endsWith("/pay/scan?orderno=" + SdkConfig.orderNo));
        server.markPaid(SdkConfig.orderNo);
        // The result views do not exist until the page sees the order paid, so the wait is on
        // tv_result_title appearing rather than on its text.
        await(() -> view(root, "tv_result_title") != null);
        assertEquals("充值成功", text(root, "tv_result_title"));
        assertEquals("30", text(root, "tv_result_amount"));
        // firstpaid=0 with rebate 10: 30 plus 10% of 30 gives 33 coins.
        assertEquals("33个逍遥币", text(root, "tv_account_value"));
        view(root, "btn_result_done").performClick();
        // Done closes the whole popup activity, not just the result page.
        assertTrue(popups.isFinishing());
    }

    @Test
    public void popupsFromInitDataShowOneAfterAnother() throws Exception {
        // rechargeOpen lets the recharge popup into the queue and VIP level 2 adds the level-up
        // popup; hasInit is reset so this initData starts from an uninitialised manager.
        SdkConfig.rechargeOpen = true;
        account.vipLevel = "2";
        PopupManage.hasInit = false;
        PopupManage.getInstance().initData();
        // initData answers asynchronously and asks the game to start PopupManageActivity only
        // after its requests are in.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PopupManageActivity.class.getName(), started.getComponent().getClassName());
        PopupManageActivity popups = Robolectric.buildActivity(PopupManageActivity.class, started).setup().get();
        final View root = popups.getWindow().getDecorView();

        // The popups come one at a time: closing one posts the switch to the next, which
        // idleMainLooper runs before the next page is read.
        assertEquals("恭喜您升级到VIP2", text(root, "tv_level_up"));
        view(root, "btn_level_up_ok").performClick();
        ShadowLooper.idleMainLooper();

        // the recharge activity of the url: 30 yuan, never paid so credited double
        assertEquals("¥30", text(root, "tv_input_value"));
        assertEquals("60个", text(root, "tv_output_value"));
        view(root, "btn_popup_close").performClick();
        ShadowLooper.idleMainLooper();

        // The shot image loads asynchronously; once it has a drawable, a click opens the shot
        // page's address as the intent's data.
        final ImageView shot = (ImageView) view(root, "iv_shot");
        await(() -> shot.getDrawable() != null);
        shot.performClick();
        assertTrue(shadowOf(popups).getNextStartedActivity().getDataString().endsWith("/activity/shot/page"));
        // No close click on the shot page: five seconds of main-looper clock move it on to the
        // coupons page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals("恭喜您获得3张优惠券", text(root, "tv_coupons_title"));
        LinearLayout lines = (LinearLayout) view(root, "ll_coupons");
        // Coupon lines start at child 1 of ll_coupons.
        assertEquals("满30减5代金券", ((TextView) lines.getChildAt(1)).getText().toString());
        assertEquals("8.5折券", ((TextView) lines.getChildAt(2)).getText().toString());

        // a coupon's line opens its detail page: name, 满X减Y, end date, where it applies
        lines.getChildAt(1).performClick();
        // The coupon detail is its own activity started from the popups host, built here from that
        // intent.
        Intent detail = shadowOf(popups).getNextStartedActivity();
        final View page = Robolectric.buildActivity(CouponsDetailDialog.class, detail).setup().get()
                .getWindow().getDecorView();
        // The applicable-games text is filled after a request, so it is the one awaited before the
        // other fields are read.
        await(() -> text(page, "xysdk_coupons_apps").length() > 0);
        assertEquals("满30减5代金券", text(page, "xysdk_coupons_detail_titile"));
        assertEquals("满30.00减5.00", text(page, "xysdk_coupons_detail_rate"));
        // The regex checks only the form of the end date, not which day it is.
        assertTrue(text(page, "xysdk_coupons_validity").matches("有效期至\\d{4}-\\d{2}-\\d{2}"));
        assertEquals("本折扣券适用于”逍遥西游“，“逍遥三国“逍遥安卓官方游戏", text(page, "xysdk_coupons_apps"));
        // The coupons page is the last popup, so its OK finishes the host activity.
        view(root, "btn_coupons_ok").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(popups.isFinishing());

        // a refresh asks all four again and opens the popups once, when all have answered
        PopupManage.getInstance().refreshData();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        // The pause and idle let any answer that arrives late be processed, so a second start
        // request would be on the queue; the null below proves there is just one.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        shadowOf(game).getNextStartedActivity();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void userCentreShowsTheSignedInAccount() {
        // showUserView asks the game to start SdkCenterActivity, which shows the signed-in name
        // and the masked phone; back finishes it.
        XYSDK.showUserView(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(SdkCenterActivity.class.getName(), started.getComponent().getClassName());
        Activity centre = Robolectric.buildActivity(SdkCenterActivity.class, started).setup().get();
        View root = centre.getWindow().getDecorView();
        assertEquals(account.username, text(root, "tv_user_name"));
        assertEquals("138****5678", text(root, "tv_user_phone"));
        view(root, "btn_back").performClick();
        assertEquals(true, centre.isFinishing());
    }
}
