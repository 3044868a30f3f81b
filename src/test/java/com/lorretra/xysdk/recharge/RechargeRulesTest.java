/*
 * Checks the numbers and texts the recharge screens derive: festival rebate stages, the VIP
 * rebate, the first-pay coin, the order page's output coins, the web-pay round trip, the checked
 * style in rebate mode 0, the recharge popup's daily display limit and the coupon applicability
 * texts. The price page is hosted as a UserPayFragment on the game activity and the order page as
 * a RechargeFragment, either directly or inside PopupManageActivity. Values that come from server
 * answers are read only after await has seen them land. ActivityRoutes.festivalStages is static,
 * so tearDown clears it to keep stages out of later tests.
 */
package com.lorretra.xysdk.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.platform.ActivityRoutes;
import com.lorretra.platform.H5ChargeWebActivity;
import com.lorretra.xysdk.SdkTestSupport;
import com.lorretra.xysdk.activity.PopupManageActivity;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.PopupManage;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.fragment.BaseFragment;
import com.lorretra.xysdk.ui.fragment.RechargeFragment;
import com.lorretra.xysdk.ui.fragment.ShotFragment;
import com.lorretra.xysdk.ui.fragment.UserPayFragment;
import com.lorretra.xysdk.view.CouponsDetailDialog;
import com.lorretra.xysdk.view.PayActionItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the recharge jobs rest on: rebate stages, the first pay, the daily popup limit, the
 * coupon limit texts.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeRulesTest extends SdkTestSupport {

    /**
     * Each test starts signed in to recharge_app, so the pages can ask the server for balance,
     * level and orders.
     */
    @Before
    public void setUp() throws Exception {
        setSignedIn("recharge_app", "recharge_secret", "recharge");
    }

    @After
    public void tearDown() {
        // Without this, stages added by one test would change the rebates of every later test in
        // the JVM.
        ActivityRoutes.festivalStages.clear();
    }

    /**
     * The recharge page's price grid once the rebate and level have arrived.
     */
    private View rechargePage() throws Exception {
        // commitNow attaches the fragment synchronously, so getView is available on the next line.
        UserPayFragment page = new UserPayFragment();
        game.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final View root = page.getView();
        // The scroll view turns visible only after the rebate and level answers have arrived, so
        // the grid texts are final when this returns.
        await(() -> view(root, "scroll_view").getVisibility() == View.VISIBLE);
        return root;
    }

    private String item(View root, int index, String tagName) {
        // Cell texts are found by tag: the tag value is the string resource named tagName, looked
        // up through ResourceUtils, so a renamed resource breaks the lookup here.
        View item = ((GridLayout) view(root, "grid_layout")).getChildAt(index);
        String tag = game.getString(ResourceUtils.getStringID(game, tagName));
        return ((TextView) item.findViewWithTag(tag)).getText().toString();
    }

    @Test
    public void festivalStagesRebateByAmountAndTheHighestAboveThem() throws Exception {
        // A paid 6 yuan order makes this not the first pay, so no first-pay coin or tip shows.
        server.newOrder("recharge_app", account.username, "wx_pay", 600).paid = true;
        // Each stage is from, to, percent, with the bounds in hundredths of a yuan.
        ActivityRoutes.festivalStages.add(new float[]{0, 5000, 5});
        ActivityRoutes.festivalStages.add(new float[]{5000, 20000, 10});
        View root = rechargePage();
        // Any festival stage turns on the tab row and replaces the VIP tip with the festival tip.
        assertEquals(View.VISIBLE, view(root, "ll_tab").getVisibility());
        assertEquals("充值越多，返还比例越高，活动充值和VIP充值返利不同，且不可叠加使用", text(root, "tv_tips"));
        // 30 yuan in [0, 50), 68 in [50, 200), 328 above every stage: the highest ratio
        assertEquals("30 + 1.5", item(root, 1, "view_tag_show_coin"));
        assertEquals("+5%", item(root, 1, "view_tag_rl_tv"));
        // 68 yuan is 6800, inside the second stage, so 10% gives 6.8; 328 is past every upper
        // bound and takes the highest stage's 10%.
        assertEquals("68 + 6.8", item(root, 2, "view_tag_show_coin"));
        assertEquals("328 + 32.8", item(root, 4, "view_tag_show_coin"));
        assertEquals("+10%", item(root, 4, "view_tag_rl_tv"));
    }

    @Test
    public void withoutFestivalTheVipRatioApplies() throws Exception {
        // No festival stage: the tab row hides and the VIP2 ratio of 3% applies, so 30 yuan gets
        // 0.9.
        server.newOrder("recharge_app", account.username, "wx_pay", 600).paid = true;
        account.vipLevel = "2";
        View root = rechargePage();
        assertEquals(View.GONE, view(root, "ll_tab").getVisibility());
        assertEquals("您当前等级是VIP2，可享受+3%充值返利", text(root, "tv_tips"));
        assertEquals("30 + 0.9", item(root, 1, "view_tag_show_coin"));
        assertEquals("+3%", item(root, 1, "view_tag_rl_tv"));
    }

    @Test
    public void firstPayAddsOneCoinAndTheActivityCreditsDouble() throws Exception {
        // No paid order: cell 0, 6 yuan, shows the one first-pay coin instead of a rebate and
        // makes its first-pay label visible.
        View root = rechargePage();
        assertEquals("首充任意金额均赠送1逍遥币，可叠加充值返利", text(root, "tv_tips"));
        assertEquals("6 + 1", item(root, 0, "view_tag_show_coin"));
        assertEquals(View.VISIBLE, ((View) ((GridLayout) view(root, "grid_layout")).getChildAt(0)
                .findViewWithTag(game.getString(ResourceUtils.getStringID(game, "view_tag_show_first_pay")))).getVisibility());

        // the order page: first pay doubles, otherwise the rebate percentage adds
        assertEquals("60个", orderOutput("firstpaid=1"));
        // firstpaid=1 doubles 30 to 60; firstpaid=0 adds the 10% rebate, 30 + 3.
        assertEquals("33个", orderOutput("firstpaid=0"));
    }

    private String orderOutput(String firstPaid) {
        RechargeFragment order = RechargeFragment.newInstance("http://offer/page?mode=0&amount=30&rebate=10&" + firstPaid);
        // replace rather than add, so the second call's page is not stacked over the first.
        game.getFragmentManager().beginTransaction().replace(android.R.id.content, order).commitNow();
        return text(order.getView(), "tv_output_value");
    }

    @Test
    public void orderPageWebPayAnswersThroughTheActivityResult() throws Exception {
        PopupManage.getInstance().getLstFragments().clear();
        PopupManage.getInstance().getLstFragments().add(
                RechargeFragment.newInstance("http://offer/page?mode=0&amount=30&rebate=10&firstpaid=0"));
        PopupManageActivity popups = Robolectric.buildActivity(PopupManageActivity.class).setup().get();
        View root = popups.getWindow().getDecorView();
        // Choosing the ali action makes pay open the web charge page for a result instead of the
        // code dialog.
        view(root, "pay_action_ali").performClick();
        view(root, "btn_pay").performClick();

        // unpaid, the web page answers fail
        assertEquals("fail", webPage(popups, false));
        // A fail answer shows an error toast and leaves the page without a result view.
        assertEquals("支付出错，请重新尝试", ShadowToast.getTextOfLatestToast());
        assertEquals(null, view(root, "tv_result_title"));
        // paid: the result page
        view(root, "btn_pay").setEnabled(true);
        view(root, "btn_pay").performClick();
        assertEquals("success", webPage(popups, true));
        // The result page is posted to the main looper after the answer, so the looper is run
        // before reading it.
        ShadowLooper.idleMainLooper();
        assertEquals("充值成功", text(root, "tv_result_title"));
    }

    @Test
    public void aCheckedPayActionInRebateMode0IsOrange() throws Exception {
        RechargeFragment order = RechargeFragment.newInstance("http://offer/page?mode=0&amount=30&rebate=10&firstpaid=0");
        game.getFragmentManager().beginTransaction().replace(android.R.id.content, order).commitNow();
        PayActionItemView ali = (PayActionItemView) view(order.getView(), "pay_action_ali");
        // The action is checked first and the mode set after, so the orange style must come from
        // setRebateMode on an already checked item.
        ali.performClick();
        ali.setRebateMode(0);
        assertEquals(ResourceUtils.getDrawableId(game, "xy_pay_item_orange_bg_shape"),
                shadowOf(ali.getBackground()).getCreatedFromResId());
        ImageView tag = (ImageView) ali.findViewWithTag(game.getString(ResourceUtils.getStringID(game, "view_tag_show_checked")));
        assertEquals(ResourceUtils.getDrawableId(game, "xy_ic_tag_orange_choice"), shadowOf(tag.getDrawable()).getCreatedFromResId());
    }

    /**
     * Lets the web charge page that the order page opened answer (after billing, when paid),
     * hands its answer back and tells what it was.
     */
    private String webPage(PopupManageActivity popups, boolean paid) throws Exception {
        // Waits for the order page's startActivityForResult; marking the order paid before the web
        // page is built lets it see the paid state when it answers.
        await(() -> shadowOf(popups).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(popups).getNextStartedActivityForResult();
        if (paid) {
            server.markPaid(SdkConfig.orderNo);
        }
        Activity page = Robolectric.buildActivity(H5ChargeWebActivity.class, request.intent).setup().get();
        // The page answers through the view tagged done; its result code and intent are handed
        // back to the host with receiveResult, as the system would deliver them.
        page.getWindow().getDecorView().findViewWithTag("done").performClick();
        Intent answer = shadowOf(page).getResultIntent();
        shadowOf(popups).receiveResult(request.intent, shadowOf(page).getResultCode(), answer);
        return answer.getStringExtra("pay_result");
    }

    @Test
    public void theRechargeActivityShowsAtMostItsDisplayCountADay() throws Exception {
        SdkConfig.rechargeOpen = true;
        PopupManage manage = PopupManage.getInstance();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            manage.refreshData();
            // Each build ends with a start request on the game; this wait also takes that intent
            // off the queue, so every round starts empty.
            await(() -> shadowOf(game).getNextStartedActivity() != null);
            int recharge = 0;
            for (BaseFragment f : manage.getLstFragments()) {
                recharge += f instanceof RechargeFragment ? 1 : 0;
                // The first build may hold other popups; later builds of the same day hold only
                // recharge or shot pages.
                assertTrue(f instanceof RechargeFragment || f instanceof ShotFragment || i == 0);
            }
            shown.add(String.valueOf(recharge));
        }
        // displaycount 2: shown on the first two builds of the day, not the third
        assertEquals("[1, 1, 0]", shown.toString());
    }

    @Test
    public void couponLimitTexts() throws Exception {
        // Ticket ids 2 and 3 give their own texts; 4 and the unknown 99 fall back to the no-data
        // message.
        assertEquals("本折扣券适用于除”逍遥仙侠“以外的逍遥安卓官方游戏", limitText("2"));
        assertEquals("本折扣券适用于所有逍遥安卓官方游戏", limitText("3"));
        assertEquals("未获取到数据，请稍后再试", limitText("4"));
        assertEquals("未获取到数据，请稍后再试", limitText("99"));
    }

    private String limitText(String ticketId) throws Exception {
        // A discount with rate 85 must show as 8.5 off, so the rate is read in tenths.
        Intent intent = new Intent(game, CouponsDetailDialog.class)
                .putExtra("ticketId", ticketId).putExtra("category", "discount").putExtra("name", "8.5折券")
                .putExtra("rate", "85").putExtra("reduceamount", "0").putExtra("overamount", "0")
                .putExtra("enddate", "1700049600");
        final View root = Robolectric.buildActivity(CouponsDetailDialog.class, intent).setup().get()
                .getWindow().getDecorView();
        await(() -> text(root, "xysdk_coupons_apps").length() > 0);
        // For the unknown id 99 the rate line is not checked, only the fallback text.
        if (!ticketId.equals("99")) {
            assertEquals("8.5折", text(root, "xysdk_coupons_detail_rate"));
        }
        return text(root, "xysdk_coupons_apps");
    }
}
