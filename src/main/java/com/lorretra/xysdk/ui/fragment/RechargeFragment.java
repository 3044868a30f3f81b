/*
 * Shows a recharge screen for one fixed amount, lets the user pick one of three payment channels,
 * starts the payment and shows a result page on success. Settings arrive through a Bundle from
 * newInstance, or through setCfg, and updateData turns amount, rebate and first-payment flag into
 * the displayed coin value and the PaymentInfo amount. The pay button passes the checked channel's
 * pay mode and the PaymentInfo to a PaymentTask, whose messages reach the main-thread handler.
 * That handler starts a payment activity with request code 1, opens an in-app dialog or shows a
 * tip, and success then shows the cached PaymentResultFragment.
 */
package com.lorretra.xysdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.config.AccountCache;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.PlatformUtils;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.StatisticsUtils;
import com.lorretra.xysdk.utils.AmountUtils;
import com.lorretra.xysdk.utils.IntentUtils;
import com.lorretra.xysdk.utils.SideTipUtils;
import com.lorretra.xysdk.view.PayActionItemView;

import java.util.LinkedList;
import java.util.List;

public class RechargeFragment extends BaseFragment implements FragmentNavigator.PayResultListener, PayActionItemView.OnActionCheckedListener {
    /**
     * 1 selects the monthly privilege variant; any other value gives the plain recharge strings in
     * the two getters below.
     */
    private int privilegeMode = 0;

    private TextView titleText;
    private TextView outputValueText;
    private TextView inputValueText;
    private TextView accountText;
    private TextView payButton;

    /**
     * Whole yuan; updatePayInfo multiplies it by 100 to get cents.
     */
    private int rechargeAmount = 0;
    /**
     * Bonus percentage: 10 means 10% extra coins on top of the amount.
     */
    private float rebate = 0;
    /**
     * When true the displayed output is double the amount and rebate is ignored.
     */
    private boolean firstPaid = false;

    /**
     * Indexed by each item's position (0, 1, 2); onActionChecked and the default selection rely on
     * list index equalling that position.
     */
    private List<PayActionItemView> payActionViews = new LinkedList<>();

    private PaymentInfo paymentInfo;
    /**
     * Built on the first success and then reused, so it keeps the amounts shown at that time.
     */
    private PaymentResultFragment resultFragment;

    /**
     * Example: privilegeMode 1 gives "monthrecharge"; 0 or 2 both give "recharge".
     */
    private String getCategory() {
        if (privilegeMode == 1) {
            return "monthrecharge";
        }
        return "recharge";
    }

    /**
     * Sent as the order's custom info by updatePayInfo, so the mode chosen here travels with the
     * payment request.
     */
    private String getRequestedRebateType() {
        if (privilegeMode == 1) {
            return "month_recharge_privilege";
        }
        return "recharge_rebate";
    }

    /**
     * Fills fixed order fields once; amount and custom info are set later by updatePayInfo, which
     * needs this object to exist.
     */
    private void initPayInfo() {
        paymentInfo = new PaymentInfo();
        paymentInfo.setProductName("速聊币充值");//商品名称
        paymentInfo.setTradeno("开发者自定义外部订单号");//商户订单号
        paymentInfo.setProductBody("速聊币充值");//商品描述
        paymentInfo.setBalance(0);//会员当前帐户余额
        paymentInfo.setRoleId("123456");//游戏内角色id
        paymentInfo.setServerId("123456789");//游戏服务器ID
        paymentInfo.setServerName("速聊专服");//游戏服务器名称
        paymentInfo.setRoleLevel("10");//游戏内角色等级
        paymentInfo.setRoleName("速聊君");//游戏内角色名称
        paymentInfo.setVipLevel("1");//当前游戏内账号的vip等级
    }

    /**
     * The Bundle keys here must match those read back in getParameter, including "is first paid"
     * with its spaces.
     */
    public static RechargeFragment newInstance(
            String userLevel, int privilegeMode, int rechargeAmount,
            float rebate, boolean firstPaid) {
        Bundle args = new Bundle();
        args.putString("user_level", userLevel);
        args.putInt("privilege_mode", privilegeMode);
        args.putInt("recharge_amount", rechargeAmount);
        args.putBoolean("is first paid", firstPaid);
        args.putFloat("rebate", rebate);

        RechargeFragment payFragment = new RechargeFragment();
        payFragment.setArguments(args);
        return payFragment;
    }

    /**
     * The recharge activity that url names: ...?mode=1&amount=30&rebate=10&firstpaid=0.
     */
    public static RechargeFragment newInstance(String url) {
        // Example: mode=1&amount=30&rebate=10&firstpaid=0 gives privilegeMode 1, amount 30, rebate
        // 10.0 and firstPaid false; only "1" counts as first paid. A missing or non-numeric mode,
        // amount or rebate makes the parse throw.
        Uri uri = Uri.parse(url);
        return newInstance("", Integer.parseInt(uri.getQueryParameter("mode")), Integer.parseInt(uri.getQueryParameter("amount")),
                Float.parseFloat(uri.getQueryParameter("rebate")), "1".equals(uri.getQueryParameter("firstpaid")));
    }

    @Override
    protected String logTag() {
        return RechargeFragment.class.getName();
    }

    @Override
    protected int layoutId() {
        return ResourceUtils.getLayId(context, "xy_sdk_fragment_order_new");
    }

    @Override
    protected void getParameter(Bundle args) {
        // Reads user_level but keeps no value from it.
        args.getString("user_level");
        this.privilegeMode = args.getInt("privilege_mode");
        this.rechargeAmount = args.getInt("recharge_amount");
        this.rebate = args.getFloat("rebate");
        this.firstPaid = args.getBoolean("is first paid");
    }

    @Override
    protected void initData() {
        initPayInfo();

        titleText.setText(AmountUtils.getString(getContext(), "xy_title_recharge"));
        // Runs before the default channel is checked below, so the button starts disabled until
        // onActionChecked enables it.
        payButton.setEnabled(false);//未选中支付方式，支付按钮默认不可用
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowEnsureDialog();
                // Disabled after the payment is started; the delayed runnable re-enables it only
                // while the view still has a context.
                payButton.setEnabled(false);//防止连续点击按钮
                payButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (payButton != null && payButton.getContext() != null) {
                            payButton.setEnabled(true);
                        }
                    }
                }, 2000);//一次点击后2秒才能点击下一次
            }
        });
        // Needs the text views from initView and the PaymentInfo from initPayInfo above, so this
        // order matters.
        updateData();

        // Default channel: index 2 (pay mode 3) on phones, otherwise index 0 (pay mode 4).
        payActionViews.get(PlatformUtils.platformIsPhone() ? 2 : 0).setChecked(true);
    }

    @Override
    protected void initView(View rootView) {
        titleText = rootView.findViewById(
                ResourceUtils.getWidgetId(context, "tv_title"));
        outputValueText = rootView.findViewById(
                ResourceUtils.getWidgetId(context, "tv_output_value"));
        inputValueText = rootView.findViewById(
                ResourceUtils.getWidgetId(context, "tv_input_value"));
        accountText = rootView.findViewById(
                ResourceUtils.getWidgetId(context, "tv_account"));
        payButton = rootView.findViewById(
                ResourceUtils.getWidgetId(context, "btn_pay"));

        // Items are collected only once per fragment instance, so a later call keeps the first
        // views and listeners.
        if (!payActionViews.isEmpty()) {
            return;
        }
        PayActionItemView payActionItemView = rootView.findViewById(
                ResourceUtils.getWidgetId(context, "pay_action_wechat"));
        // Each item gets its list index as position and a pay mode that PaymentTask receives; here
        // index 0 maps to mode 4, index 1 to mode 1, index 2 to mode 3.
        payActionItemView.setPosition(0);
        payActionItemView.setPayMode(4);
        payActionItemView.setListener(this);
        payActionViews.add(payActionItemView);

        payActionItemView = rootView.findViewById(
                ResourceUtils.getWidgetId(context, "pay_action_ali"));
        payActionItemView.setPosition(1);
        payActionItemView.setListener(this);
        payActionItemView.setPayMode(1);
        payActionViews.add(payActionItemView);

        payActionItemView = rootView.findViewById(
                ResourceUtils.getWidgetId(context, "pay_action_wx_h5"));
        payActionItemView.setPosition(2);
        payActionItemView.setListener(this);
        payActionItemView.setPayMode(3);
        payActionViews.add(payActionItemView);
    }

    /**
     * Marks the bill for reload, finds the checked channel and starts the payment; the outcome
     * arrives later through the handler.
     */
    private void onShowEnsureDialog() {
        AccountCache.setReloadBill(true);//标记充值后重载账单
        int index;
        PayActionItemView payActionView = null;
        // Stops at the first checked item; onActionChecked keeps at most one checked.
        for (index = 0; index < payActionViews.size(); index++) {
            if (payActionViews.get(index).isChecked()) {
                payActionView = payActionViews.get(index);
                break;
            }
        }
        // 统计点击事件
        StatisticsUtils.clickStatistics(getContext(), "charge", "14", "");
        // PaymentTask reports back by posting messages to handler, whose codes are handled below.
        new PaymentTask(handler).doPay(payActionView.getPayMode(), paymentInfo);
    }

    private void onShowPayResultFragment() {
        // Without a listener there is nowhere to show the result page, so success is silently
        // dropped.
        if (fragmentChangeListener == null) {
            return;
        }

        if (resultFragment == null) {
            // Example: amount 30 gives the input value, while the credited value is copied from
            // the output text already shown, such as 33.0 with a 10% rebate.
            String inputValue = AmountUtils.getUnsignedAmount(rechargeAmount);

            resultFragment = PaymentResultFragment.newInstance(
                    0,
                    inputValue,
                    AmountUtils.getString(context, "xy_recharge_product"),
                    AmountUtils.getString(context, "xy_to_the_account"),
                    inputValue + AmountUtils.getString(context, "xy_xyb_count"),
                    outputValueText.getText().toString() + AmountUtils.getString(context, "xy_xyb_count"));
            // The result page takes this fragment's index so the navigator can place it in the
            // same slot.
            resultFragment.setIndex(getIndex());//记录索引
            resultFragment.setFragmentChangeListener(fragmentChangeListener);
        }
        fragmentChangeListener.onFragmentShow(resultFragment);
    }

    /**
     * Bound to the main looper, so every branch may touch views and start activities directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The what codes come from PaymentTask. 1989 and 2002 open a web or Ping++ activity
            // whose result returns to onActivityResult with request code 1. 2000, 2001 and 22001 show
            // an in-app dialog that reports back through onSuccess or onFailure.
            switch (msg.what) {
                case 1989: {// H5 支付
                    Intent intent = IntentUtils.getH5ChargeWebIntent(
                            context, (String) msg.obj, SdkConfig.gameParam.getAppid());
                    startActivityForResult(intent, 1);
                    break;
                }
                case 2002: {// Ping++ 支付
                    Intent intent = IntentUtils.getPingPPIntent(
                            context, (String) msg.obj);
                    startActivityForResult(intent, 1);
                    break;
                }
                case 2000:
                case 2001:
                case 22001: {// 弹出支付对话框
                    String payParams = (String) msg.obj;
                    ThirdPartyPayDialog.newInstance(
                            getActivity(), msg.what, payParams, SdkConfig.gameParam.getAppid()).setListener(RechargeFragment.this);
                    break;
                }
                case 2029: {// 支付出错
                    String message = (String) msg.obj;
                    if (TextUtils.isEmpty(message)) {
                        message = AmountUtils.getString(context, "xy_tips_network_error");
                    }
                    SideTipUtils.showSideTips(context, message);
                    break;
                }
                case 3001:// 网络错误
                    SideTipUtils.showSideTipsById(context, "xy_tips_network_error");
                    break;
                case 3030: {// 优惠暂不可用
                    SideTipUtils.showSideTipsById(context, "xy_tips_coupons_disable_try_later");
                    break;
                }
                case -18: {// 未实名认证
                    SideTipUtils.showSideTipsById(context, "xy_tips_unauthenticated_never_pay");
                    break;
                }
            }
        }
    };

    @Override
    public void updateData() {
        // Example: amount 30, rebate 10, not first paid shows 30 after the currency prefix and 30
        // * (1 + 10 / 100) = 33.0 coins; with firstPaid the output is 30 * 2 = 60.
        inputValueText.setText(
                AmountUtils.getString(context, "xy_prefix_rmb_symbol") + rechargeAmount);
        outputValueText.setText(
                AmountUtils.getUnsignedAmount(rechargeAmount * (1 + (rebate / 100))) +
                        AmountUtils.getString(context, "xy_xyb"));

        if (firstPaid) {
            outputValueText.setText(AmountUtils.getUnsignedAmount(rechargeAmount * 2) +
                    AmountUtils.getString(context, "xy_xyb"));
        } else {
            outputValueText.setText(AmountUtils.getUnsignedAmount(rechargeAmount * (1 + (rebate / 100))) +
                    AmountUtils.getString(context, "xy_xyb"));
        }


        // Masks characters 3 to 6: "12345678901" becomes "123****8901". The number needs at least
        // seven characters for substring(7).
        if (!SdkConfig.phoneNumber.trim().isEmpty()) {
            accountText.setText(SdkConfig.phoneNumber.substring(0, 3)
                    + "****"
                    + SdkConfig.phoneNumber.substring(7));
        }

        // Keeps the order amount in step with the amount just displayed.
        updatePayInfo();
    }

    private void updatePayInfo() {
        paymentInfo.setCustomInfo(getRequestedRebateType());//自定义字段
        // Example: 30 yuan becomes 3000 cents.
        paymentInfo.setAmount(rechargeAmount * 100);//订单金额，单位为分，即1元为100分。
    }

    /**
     * Only stores the values; the screen and order change only on the next updateData call.
     */
    public void setCfg(String userLevel, int privilegeMode, int rechargeAmount,
                       float rebate, boolean isPromotionOrd, boolean firstPaid) {
        this.privilegeMode = privilegeMode;
        this.rechargeAmount = rechargeAmount;
        this.rebate = rebate;
        this.firstPaid = firstPaid;
    }

    @Override
    public void onSuccess() {
        // Posted to the UI thread because the dialog callback may run elsewhere and the result
        // fragment switch needs the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onShowPayResultFragment();
            }
        });
    }

    @Override
    public void onFailure() {
    }

    /**
     * Gives single selection: every other item is unchecked. The button is enabled only when
     * position matches an index, so an out-of-range position leaves it disabled.
     */
    @Override
    public void onActionChecked(int position) {
        payButton.setEnabled(false);//未选中支付方式，支付按钮默认不可用

        for (int index = 0; index < payActionViews.size(); index++) {
            if (index == position) {
                payButton.setEnabled(true);//选中支付方式，支付按钮变为可用
            } else {
                payActionViews.get(index).setChecked(false);
            }
        }
    }

    @Override
    protected void loadData() {
        // Checks the first channel, pay mode 4, and overrides the device-based default chosen in
        // initData.
        payActionViews.get(0).setChecked(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used by both the H5 and Ping++ branches of the handler.
        if (requestCode == 1) {
            //支付页面返回处理
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                String result = data.getExtras().getString("pay_result");
                if (!TextUtils.isEmpty(result)) {
                    // 0: 成功, 1: 取消, 2: 未安装客户端, 3: 出错
                    int payment;
                    // Any unrecognised string is treated as an error, code 3.
                    switch (result) {
                        case "success":
                            payment = 0;
                            break;
                        case "fail":
                            payment = 3;
                            break;
                        case "cancel":
                            payment = 1;
                            break;
                        case "invalid":
                            payment = 2;
                            break;
                        default:
                            payment = 3;
                            break;
                    }
                    // Success goes through onSuccess, the same route the in-app dialog uses, so
                    // both lead to the same result page.
                    if (payment == 0) {
                        onSuccess();
                    } else {
                        switch (payment) {
                            case 3: // 支付出错
                                SideTipUtils.showSideTipsById(context, "xy_tips_pay_error_please_try_again");
                                break;
                            case 1: // 支付取消
                                SideTipUtils.showSideTipsById(context, "xy_tips_pay_cancel");
                                break;
                            case 2: //未安装相应的客户端
                                SideTipUtils.showSideTipsById(context, "xy_tips_pay_plugin_not_installed");
                                break;
                        }
                    }
                }
            }
        }
    }
}
