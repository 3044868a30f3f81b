/*
 * Runs the payment-selection screen: it shows the account, balance, product and price, lets the
 * user pick one payment method and a coupon, and starts the payment. initView registers the method
 * items in payActionItems, and initData wires the buttons and checks a default item. loadData
 * fetches the account, the internal rebate and the coupons; their callbacks run
 * selectOptimalCoupons, updateCouponsContainer and updateCostContainer, which asks the server for
 * the final price. The pay button starts a PaymentTask whose result messages reach messageHandler,
 * which opens a payment activity, polls the order or shows a tip. The outcome is kept in
 * resultCode for onPayCallback, and SdkConfig.paymentInfo, AccountCache, selectedCoupon and
 * internalRebate are shared by all of these steps.
 */
package com.lorretra.xysdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.CalPriceResult;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.config.AccountCache;
import com.lorretra.xysdk.config.PayApi;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.OrderQueryTask;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.PaymentTracker;
import com.lorretra.xysdk.tools.PlatformUtils;
import com.lorretra.xysdk.tools.PopupManage;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.StatisticsUtils;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.utils.AmountUtils;
import com.lorretra.xysdk.utils.IntentUtils;
import com.lorretra.xysdk.utils.SideTipUtils;
import com.lorretra.xysdk.view.PayActionItemView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付选择
 */
public class XyPayFragment extends BaseFragment implements FragmentNavigatorV2.FragmentSwitchListenerV2, FragmentChangeListener.PayCallback, PayActionItemView.OnActionCheckedListener {
    private TextView xybTipsText;

    private TextView backButton;
    private TextView titleText;
    private TextView accountText;

    private TextView amountText;
    private TextView productNameText;
    private LinearLayout originalPriceContainer;
    private TextView originalPriceText;
    private LinearLayout xybContainer;
    private LinearLayout reduceContainer;
    private LinearLayout internalReduceContainer;
    private LinearLayout couponReduceContainer;
    private TextView internalNameText;
    private TextView internalReduceText;
    private TextView couponReduceText;
    private TextView couponInfoText;
    private TextView arrowButton;
    private TextView reduceText;
    private TextView payValueText;
    private TextView remainingInfoText;
    private TextView rechargeButton;
    private TextView payButton;
    private LoadingView loadingView;

    /**
     * Built on the first successful payment and reused for later ones.
     */
    private PayResultFragment payResultFragment;

    public XyPayFragment() {
    }

    /**
     * Built on the first tap on the coupon row, then reused; later taps refresh it with the
     * current ticket id and price.
     */
    private CouponListFragment couponListFragment;
    /**
     * Code passed to SdkConfig.payCallback by onPayCallback. It starts at 204, is set to 203 when
     * a payment page or dialog opens and to 205 on errors, and is set to 202 after success, which
     * updateData then acts on.
     */
    private int resultCode = 204;
    /**
     * Items sit in the order they were added, and each item's position equals its index here;
     * onActionChecked relies on this to uncheck the others.
     */
    private List<PayActionItemView> payActionItems = new LinkedList<>();
    private View.OnClickListener couponClickListener;

    /**
     * The coupon used for pricing and payment, or null for none. selectOptimalCoupons and
     * onCouponSelect set it, and a -21 price failure clears it.
     */
    private CouponBaseBean selectedCoupon;
    /**
     * Rebate as a percentage of the amount. It is -1 until requestInternalRebate succeeds, and
     * selectOptimalCoupons does nothing while it is -1.
     */
    private double internalRebate = -1;


    /**
     * The Bundle stays empty, because getParameter reads nothing from it.
     */
    public static XyPayFragment newInstance() {
        Bundle args = new Bundle();
        XyPayFragment fragment = new XyPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        xybTipsText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_xyb_tips"));
        arrowButton = view.findViewById(ResourceUtils.getWidgetId(context, "btn_arrow"));
        originalPriceContainer = view.findViewById(ResourceUtils.getWidgetId(context, "ll_original_price"));
        TextView couponTitleText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_coupon_title"));
        originalPriceText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_origninal_price"));
        xybContainer = view.findViewById(ResourceUtils.getWidgetId(context, "ll_xyb"));
        accountText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_account"));
        backButton = view.findViewById(ResourceUtils.getWidgetId(context, "btn_back"));
        titleText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_title"));
        amountText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_amount"));
        productNameText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_product_name"));
        couponInfoText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_coupon_info"));
        reduceText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_reduce"));
        payValueText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_pay_value"));
        remainingInfoText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_remaining_info"));
        rechargeButton = view.findViewById(ResourceUtils.getWidgetId(context, "btn_recharge"));
        payButton = view.findViewById(ResourceUtils.getWidgetId(context, "btn_pay"));
        loadingView = view.findViewById(ResourceUtils.getWidgetId(context, "loading_view"));
        reduceContainer = view.findViewById(ResourceUtils.getWidgetId(context, "ll_reduce"));
        internalReduceContainer = view.findViewById(ResourceUtils.getWidgetId(context, "ll_internal_reduce"));
        couponReduceContainer = view.findViewById(ResourceUtils.getWidgetId(context, "ll_coupon_reduce"));
        internalNameText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_internal_name"));
        internalReduceText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_internal_reduce"));
        couponReduceText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_coupon_reduce"));

        // index counts only the items that are kept, so positions stay consecutive; for example,
        // without the mode 0 item, qr gets 0, ali 1 and wx_h5 2.
        int index = 0;
        // The mode 0 item is offered only when SdkConfig.xybAvailable is set, there is no custom
        // app id and the order is not a recharge. In every other case it is hidden, removed from
        // the grid, and xybContainer is hidden with it.
        if (SdkConfig.xybAvailable && TextUtils.isEmpty(SdkConfig.paymentInfo.getCustomAppId()) && !isRecharge(SdkConfig.paymentInfo)) {
            PayActionItemView item = view.findViewById(ResourceUtils.getWidgetId(context, "pay_action_xyb"));
            item.setPosition(index);
            item.setPayMode(0);
            item.setListener(this);
            payActionItems.add(item);
            index++;
        } else {
            view.findViewById(ResourceUtils.getWidgetId(context, "pay_action_xyb")).setVisibility(View.GONE);
            GridLayout gridLayout = view.findViewById(ResourceUtils.getWidgetId(context, "grid_layout"));
            gridLayout.removeView(view.findViewById(ResourceUtils.getWidgetId(context, "pay_action_xyb")));
            xybContainer.setVisibility(View.GONE);

        }

        // The remaining three items are always added, so the list holds three or four items.
        PayActionItemView item = view.findViewById(ResourceUtils.getWidgetId(context, "pay_action_qr"));
        item.setPosition(index);
        item.setPayMode(6);
        item.setListener(this);
        payActionItems.add(item);
        index++;

        item = view.findViewById(ResourceUtils.getWidgetId(context, "pay_action_ali"));
        item.setPosition(index);
        item.setListener(this);
        item.setPayMode(1);
        payActionItems.add(item);
        index++;

        item = view.findViewById(ResourceUtils.getWidgetId(context, "pay_action_wx_h5"));
        item.setPosition(index);
        item.setListener(this);
        item.setPayMode(3);
        payActionItems.add(item);
    }

    @Override
    protected String logTag() {
        return XyPayFragment.class.getName();
    }

    @Override
    protected int layoutId() {
        // The layout is looked up by name at runtime through ResourceUtils.
        return ResourceUtils.getLayId(context, "xy_fragment_pay_new");
    }

    @Override
    protected void getParameter(Bundle args) {

    }

    @Override
    protected void initData() {

        // Lets PopupManage refresh its data only when it reports that a refresh is due.
        PopupManage manage = PopupManage.getInstance();
        if (manage.shouldRefreshData()) {
            manage.refreshData();
        }

        // Masks the phone number by keeping the first three characters and everything from index
        // 7, so "12345678901" shows as "123****8901". A blank number after trimming falls back to
        // the user name.
        if (!SdkConfig.phoneNumber.trim().isEmpty()) {
            accountText.setText(SdkConfig.phoneNumber.substring(0, 3) + "****" + SdkConfig.phoneNumber.substring(7));
        } else {
            accountText.setText(SdkConfig.userName);
        }

        // Kept here and attached to the coupon row only by updateCouponsContainer, and only when
        // coupons can be picked.
        couponClickListener = view -> onShowCouponList();
        backButton.setOnClickListener(view -> getActivity().onBackPressed());


        titleText.setText(AmountUtils.getString(getContext(), "xy_title_xy_pay"));
        amountText.setText(getAmount());
        // When the product name equals this fixed string, the product body is shown in its place.
        productNameText.setText(SdkConfig.paymentInfo.getProductName().equals("\u900d\u9065\u5e01\u5145\u503c") ? SdkConfig.paymentInfo.getProductBody() : SdkConfig.paymentInfo.getProductName());

        // The amount is in cents: 1999 becomes 19.99 after truncation to two decimals and is shown
        // as "￥19.99".
        String standString = getStandString(convertRate2DecimalDown(SdkConfig.paymentInfo.getAmount() / 100.0));
        originalPriceText.setText(standString);

        rechargeButton.setOnClickListener(view -> onShowRecharge());
        // Stays disabled until a method is checked; onActionChecked and checkRemainingSum decide
        // when to enable it.
        payButton.setEnabled(false);
        // Starts the payment, then disables the button for 2000 ms so a second tap cannot start a
        // second payment. The delayed re-enable runs only while the button still has a context.
        payButton.setOnClickListener(view -> {
            onShowEnsureDialog();
            payButton.setEnabled(false);
            payButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (payButton != null && payButton.getContext() != null) {
                        payButton.setEnabled(true);
                    }
                }
            }, 2000);

        });

        // Default selection: WeChat H5 on phones, QR code elsewhere
        for (int i = 0; i < payActionItems.size(); i++) {
            if ((PlatformUtils.platformIsPhone() && 3 == payActionItems.get(i).getPayMode()) || (!PlatformUtils.platformIsPhone() && 6 == payActionItems.get(i).getPayMode())) {
                payActionItems.get(i).setChecked(true);
            }
        }
    }


    /**
     * Zero and negative values give 0. Other values are truncated to two decimals through
     * BigDecimal.valueOf, which starts from the double's shortest decimal string, so 12.349 gives
     * 12.34.
     */
    public static double convertRate2DecimalDown(double v) {
        if (v == 0 || v < 0) {
            return 0;
        }
        BigDecimal bigDecimal = BigDecimal.valueOf(Math.abs(v));
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
        return bigDecimal.doubleValue();//保留2位

    }

    /**
     * Zero and negative values give 0. Otherwise the string from AmountUtils.getUnsignedAmount is
     * parsed and rounded half up to two decimals.
     */
    public static double convertRate2Decimal(double v) {
        if (v == 0 || v < 0) {
            return 0;
        }
        BigDecimal bigDecimal = new BigDecimal(AmountUtils.getUnsignedAmount(v));
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();//保留2位

    }

    /**
     * Like convertRate2Decimal, but it takes the absolute value first, so a negative input gives
     * its magnitude instead of 0.
     */
    public static double convertRate2DecimalBeMinus(double v) {

        BigDecimal bigDecimal = new BigDecimal(AmountUtils.getUnsignedAmount(Math.abs(v)));
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();//保留2位
    }

    /**
     * Passes the value through convertRate2DecimalBeMinus and formats it with "%.2f" after a "￥"
     * sign, so the text is never negative and always has two decimals; callers add their own "-"
     * for deductions.
     */
    private String getStandString(double payValue) {
        BigDecimal be = new BigDecimal(convertRate2DecimalBeMinus(payValue));
        return "￥" + String.format("%.2f", be.doubleValue());
    }

    /**
     * AccountCache.balance is in cents; 12345 becomes 123.45, and zero or a negative balance shows
     * as 0.
     */
    private String getAmount() {
        int balance = AccountCache.balance;
        double v = balance > 0 ? balance / 100.0 : 0.0;
        return AmountUtils.getUnsignedAmount(v);
    }

    /**
     * Looks only at the first checked item and returns true only when its pay mode is 0; with no
     * item checked it returns false.
     */
    private boolean isSelectXyPay() {
        boolean xyPaySelected = false;
        for (int i = 0; i < payActionItems.size(); i++) {
            if (payActionItems.get(i).isChecked()) {
                xyPaySelected = payActionItems.get(i).getPayMode() == 0;
                break;
            }
        }
        return xyPaySelected;
    }

    private void checkRemainingSum() {
        // Hides the recharge prompt first, so each call starts from the hidden state and only a
        // shortfall shows it again.
        remainingInfoText.setVisibility(View.GONE);
        rechargeButton.setVisibility(View.GONE);
        if (isSelectXyPay()) {
            xybTipsText.setVisibility(View.VISIBLE);
            double sum = SdkConfig.paymentInfo.getAmount();
            // A rebate of 0 means no rebate applies, and -1 that it is not known yet, so the full
            // amount is compared with the balance. Otherwise the rebate is used as a percentage,
            // for example amount 5000 with rebate 90 needs a balance of 4500.
            if (getInternalRebate() > 0) {
                sum = sum * (getInternalRebate() / 100f);
            }
            // When the balance cannot cover the rebated amount, the pay button is disabled and the
            // recharge prompt is shown. This overrides the enable done in onActionChecked, which
            // is why this check runs last there. A later check that finds the balance enough
            // enables it again.
            if (AccountCache.balance < sum) {
                remainingInfoText.setVisibility(View.VISIBLE);
                rechargeButton.setVisibility(View.VISIBLE);
                payButton.setEnabled(false);
            } else {
                payButton.setEnabled(true);
            }
        } else {
            // Other methods need no balance, so any checked item enables the button; with none
            // checked, the button is left as it is.
            xybTipsText.setVisibility(View.GONE);
            for (int i = 0; i < payActionItems.size(); i++) {
                if (payActionItems.get(i).isChecked()) {
                    payButton.setEnabled(true);
                    break;
                }
            }
        }
    }

    private void onShowRecharge() {
        // Uses the application context, so the recharge flow is not tied to this fragment's
        // activity.
        XYSDK.showRecharge(getActivity().getApplicationContext());
    }

    /**
     * Opens the coupon list with the currently selected ticket id (-1 for none) and the price
     * after rebate. For example, amount 5000 with rebate 90 gives 4500, and the cast to int drops
     * any fraction. The list reports the user's choice back through onCouponSelect, because this
     * fragment is set as its select listener. Nothing happens when fragmentChangeListener is null.
     */
    private void onShowCouponList() {
        if (fragmentChangeListener != null) {
            int ticketId = selectedCoupon == null ? -1 : selectedCoupon.getId();
            int price;
            if (getInternalRebate() > 0) {
                price = (int) (SdkConfig.paymentInfo.getAmount() * (getInternalRebate() / 100.0));
            } else {
                price = SdkConfig.paymentInfo.getAmount();
            }
            if (couponListFragment == null) {
                couponListFragment = new CouponListFragment(ticketId, price);
                couponListFragment.setIndex(getIndex() + 1);
                couponListFragment.setProductPrice(price);
                couponListFragment.setFragmentChangeListener(fragmentChangeListener);
                couponListFragment.setSelectListener(this);
            } else {
                couponListFragment.setTicketId(ticketId);
                couponListFragment.setProductPrice(price);
                couponListFragment.updateData();
            }
            fragmentChangeListener.onFragmentShow(couponListFragment);
        }
    }

    private void onShowEnsureDialog() {
        // Marks the bill for reload and shows the loading view; messageHandler dismisses it when
        // any result message arrives.
        AccountCache.setReloadBill(true);
        loadingView.showLoading();
        PayActionItemView payActionItemView = null;
        for (int i = 0; i < payActionItems.size(); i++) {
            if (payActionItems.get(i).isChecked()) {
                payActionItemView = payActionItems.get(i);
                break;
            }
        }
        StatisticsUtils.clickStatistics(getContext(), "pay", "14", "");
        PaymentTask task = new PaymentTask(messageHandler);
        // A coupon id is sent only when a coupon is selected and the pay mode is not 0; otherwise
        // "0" is sent, matching the price request in updateCostContainer.
        String ticketId = "0";
        if (selectedCoupon != null && payActionItemView.getPayMode() != 0) {
            ticketId = String.valueOf(selectedCoupon.getId());
        }
        // Runs the payment with the first checked item's mode. Its results come back as messages
        // to messageHandler.
        task.doPay(payActionItemView.getPayMode(), SdkConfig.paymentInfo, ticketId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one messageHandler uses when it opens a payment activity. Results
        // that are not RESULT_OK, or that carry no extras, are ignored, which leaves resultCode at
        // the 203 set when the activity opened.
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                String result = data.getExtras().getString("pay_result");
                if (!TextUtils.isEmpty(result)) {
                    // "success" leads to the result page. "cancel" sets 204, while "invalid" and
                    // any other value set 205. Each failure shows a tip and then drops the coupon
                    // through onFailure.
                    switch (result) {
                        case "success": {
                            onSuccess();
                            break;
                        }
                        case "cancel": {
                            this.resultCode = 204;
                            SideTipUtils.showCenterTipsById(context, "xy_tips_pay_cancel");
                            onFailure();
                            break;
                        }
                        case "invalid": {
                            this.resultCode = 205;
                            SideTipUtils.showCenterTipsById(context, "xy_tips_pay_plugin_not_installed");
                            onFailure();
                            break;
                        }
                        default: {
                            this.resultCode = 205;
                            SideTipUtils.showCenterTipsById(context, "xy_tips_pay_error_please_try_again");
                            onFailure();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure() {
        onCouponSelect(null);
    }

    @Override
    public void onSuccess() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onShowPayResultFragment();
            }
        });
    }

    /**
     * Custom-app and recharge orders return 0, so no rebate applies to them; all other orders
     * return the fetched percentage, or -1 until it is known.
     */
    public double getInternalRebate() {
        if (!TextUtils.isEmpty(SdkConfig.paymentInfo.getCustomAppId()) || isRecharge(SdkConfig.paymentInfo)) {
            return 0;
        }
        return internalRebate;
    }

    /**
     * The amount on the result page is read from payValueText, so it is the last price shown. If
     * fragmentChangeListener is null, the activity is finished instead. resultCode becomes 202 in
     * both cases, which updateData later uses to close this screen.
     */
    private void onShowPayResultFragment() {
        if (fragmentChangeListener != null) {
            if (payResultFragment == null) {
                PayActionItemView payActionItemView = null;
                for (int i = 0; i < payActionItems.size(); i++) {
                    if (payActionItems.get(i).isChecked()) {
                        payActionItemView = payActionItems.get(i);
                        break;
                    }
                }

                String payAmount = payValueText.getText().toString();
                String roleNameLabel = AmountUtils.getString(context, "xy_role_name");
                String productNameLabel = AmountUtils.getString(context, "xy_product_name");
                String roleName = SdkConfig.paymentInfo.getRoleName();
                String productName = SdkConfig.paymentInfo.getProductName().equals("\u900d\u9065\u5e01\u5145\u503c") ? SdkConfig.paymentInfo.getProductBody() : SdkConfig.paymentInfo.getProductName();

                payResultFragment = PayResultFragment.newInstance(1, payActionItemView.getPayMode(), payAmount, roleNameLabel, productNameLabel, roleName, productName);
                payResultFragment.setIndex(getIndex() + 1);
                payResultFragment.setFragmentChangeListener(fragmentChangeListener);
            }
            fragmentChangeListener.onFragmentShow(payResultFragment);
        } else {
            getActivity().finish();
        }
        resultCode = 202;
    }

    @Override
    public void onActionChecked(int position) {
        payButton.setEnabled(false);
        for (int i = 0; i < payActionItems.size(); i++) {
            if (i == position) {
                payButton.setEnabled(true);
            } else {
                payActionItems.get(i).setChecked(false);
            }
        }
        updateCouponsContainer();
        updateCostContainer();
        checkRemainingSum();
    }

    /**
     * Receives PaymentTask results. Every message first dismisses the loading view. Codes not
     * listed here do nothing else.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingView.dismiss();
            switch (msg.what) {
                // Error codes like this one set resultCode to 205 and show a tip.
                case 3002: {
                    resultCode = 205;
                    SideTipUtils.showCenterTipsById(context, "xy_tips_pay_error_please_contact_service");
                    break;
                }
                // msg.obj is a JSON string. When it has a non-empty "from" field, no payment
                // activity is started. When "from" is missing, getString throws, the JSONException
                // is caught, and the activity opens as usual.
                case 2002: {
                    resultCode = 203;
                    Intent intent = IntentUtils.getPingPPIntent(getContext(), (String) msg.obj);
                    try {
                        final JSONObject responseObject = new JSONObject((String) msg.obj);
                        final String showFrom = "from:" + responseObject.getString("from");
                        if (!TextUtils.isEmpty(responseObject.getString("from"))) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), showFrom, Toast.LENGTH_LONG);
                                }
                            });
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivityForResult(intent, 1);
                    break;
                }
                // Reads "orderno" from the JSON in msg.obj; if it is unreadable or empty, nothing
                // happens. The order is then polled with the custom app id when one is set, else
                // the game app id. A confirmed order leads to the result page.
                case 2031: {
                    String orderNo = "";
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                        orderNo = jsonObject.getString("orderno");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(orderNo)) {
                        return;
                    }
                    String appId = SdkConfig.paymentInfo == null || TextUtils.isEmpty(SdkConfig.paymentInfo.getCustomAppId()) ? SdkConfig.gameParam.getAppid() : SdkConfig.paymentInfo.getCustomAppId();
                    OrderQueryTask task = new OrderQueryTask(orderNo, appId, SdkConfig.gameParam.getAppsecret(), false);
                    task.setListener(new OrderQueryTask.OrderQueryListener() {
                        @Override
                        public void onSuccess() {
                            XyPayFragment.this.onSuccess();
                        }

                        @Override
                        public void onTimeout() {

                        }
                    });
                    task.start();
                    break;
                }
                // The same order polling as above, but with the last OrderQueryTask argument set
                // to true.
                case 2030: {
                    String orderNo = "";
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                        orderNo = jsonObject.getString("orderno");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(orderNo)) {
                        return;
                    }
                    String appId = SdkConfig.paymentInfo == null || TextUtils.isEmpty(SdkConfig.paymentInfo.getCustomAppId()) ? SdkConfig.gameParam.getAppid() : SdkConfig.paymentInfo.getCustomAppId();
                    OrderQueryTask task = new OrderQueryTask(orderNo, appId, SdkConfig.gameParam.getAppsecret(), true);
                    task.setListener(new OrderQueryTask.OrderQueryListener() {
                        @Override
                        public void onSuccess() {
                            XyPayFragment.this.onSuccess();
                        }

                        @Override
                        public void onTimeout() {

                        }
                    });
                    task.start();
                    break;
                }
                // Opens the web payment page built from msg.obj and SdkConfig.h5Url, and waits for
                // its result in onActivityResult.
                case 1989: {
                    resultCode = 203;
                    Intent intent = IntentUtils.getH5PayWebIntent(context, (String) msg.obj, SdkConfig.h5Url);
                    startActivityForResult(intent, 1);
                    break;
                }
                case 3003: {
                    resultCode = 205;
                    SideTipUtils.showCenterTipsById(context, "xy_tips_pay_error_please_try_again");
                    break;
                }
                case 3001: {
                    resultCode = 205;
                    SideTipUtils.showCenterTipsById(context, "xy_tips_network_error");
                    break;
                }
                // Shows the server message from msg.obj, or a network-error text when the message
                // is empty.
                case 2029: {
                    resultCode = 205;
                    String message = (String) msg.obj;
                    String tips = TextUtils.isEmpty(message) ? AmountUtils.getString(context, "xy_tips_network_error") : message;
                    SideTipUtils.showCenterTips(context, tips);
                    break;
                }
                case -18: {
                    resultCode = 205;
                    SideTipUtils.showCenterTipsById(context, "xy_tips_unauthenticated_never_pay");
                    break;
                }
                // Leaves the screen as the back button does.
                case 3: {
                    backButton.performClick();
                    break;
                }
                // Opens a PayDialog with this fragment as its listener, so its outcome comes back
                // through onSuccess or onFailure.
                case 22001: {
                    resultCode = 203;
                    PayDialog.newInstance(getActivity(), msg.what, (String) msg.obj, SdkConfig.gameParam.getAppid()).setListener(XyPayFragment.this);
                    break;
                }
                // The payment is already complete, so the result page opens at once.
                case 2003: {
                    onSuccess();
                    break;
                }
                case 3030: {
                    resultCode = 205;
                    SideTipUtils.showCenterTipsById(context, "xy_tips_coupons_disable_try_later");
                    break;

                }
            }
        }
    };

    /**
     * Fetches coupons from the server when none are cached or when a reload is asked for;
     * otherwise it reselects and redraws from the cached list. onResume always asks for a reload.
     */
    private void requestCouponsData(boolean reload) {
        if (AccountCache.getCouponsList() == null || reload) {
            loadingView.showLoading();
            syncCouponsData();
        } else {
            selectOptimalCoupons();
            updateCouponsContainer();
            updateCostContainer();
        }
    }

    /**
     * Waits until the rebate is known, because the price it compares against depends on it. Only
     * coupons whose locktime has passed (in seconds) count. A discount coupon deducts (100 - rate)
     * percent of the price, capped by reduceamount when that is above 0; for example, price 4500
     * with rate 80 deducts 900, leaving 3600. Reduce and split coupons deduct reduceamount once
     * the price reaches overamount. The largest deduction wins, and on a tie the earlier coupon is
     * kept.
     */
    private void selectOptimalCoupons() {
        if (getInternalRebate() == -1) {
            return;
        }
        if (SdkConfig.couponEnabled && TextUtils.isEmpty(SdkConfig.paymentInfo.getCustomAppId()) && !isRecharge(SdkConfig.paymentInfo)) {
            List<CouponBaseBean> coupons = getValidCoupon();
            if (coupons == null || coupons.isEmpty()) {
                selectedCoupon = null;
                return;
            }
            int price = getInternalRebate() > 0 ? (int) (SdkConfig.paymentInfo.getAmount() * (getInternalRebate() / 100f)) : SdkConfig.paymentInfo.getAmount();
            int optimalIndex = -1;
            double deduct = 0;
            for (int i = 0; i < coupons.size(); i++) {
                CouponBaseBean coupon = coupons.get(i);
                if (coupon.getLocktime() <= System.currentTimeMillis()/1000) {
                    if (CouponBaseBean.TYPE_DISCOUNT.equals(coupon.getCategory())) {
                        if (price < coupon.getOveramount()) {
                            continue;
                        }
                        double tempDeduct = (100 - coupon.getRate()) * price / 100.0;
                        if (coupon.getReduceamount() > 0)
                            tempDeduct = Math.min(coupon.getReduceamount(), tempDeduct);
                        if (tempDeduct > deduct) {
                            //实付要大于等于1元才能使用
                            double pay = price - tempDeduct;
                            // The discount is taken only if the remainder is at least 1 and, once
                            // rounded, still below the price.
                            if (pay >= 1 && Math.round(pay) < price) {
                                optimalIndex = i;
                                deduct = tempDeduct;
                            }
                        }
                    } else if (CouponBaseBean.TYPE_REDUCE.equals(coupon.getCategory())) {
                        //.满减券
                        if (price >= coupon.getOveramount()) {
                            if (coupon.getReduceamount() > deduct) {
                                optimalIndex = i;
                                deduct = coupon.getReduceamount();
                            }
                        }
                    } else if (CouponBaseBean.TYPE_SPLIT.equals(coupon.getCategory())) {
                        if (price >= coupon.getOveramount()) {
                            if (coupon.getReduceamount() > deduct) {
                                optimalIndex = i;
                                deduct = coupon.getReduceamount();
                            }
                        }
                    }
                }
            }
            if (optimalIndex < 0) {
                selectedCoupon = null;
                return;
            }
            selectedCoupon = coupons.get(optimalIndex);
        } else {
            selectedCoupon = null;
        }
    }

    /**
     * Stops a second coupon fetch from starting while one is still running; both callbacks clear
     * it before they touch the UI.
     */
    boolean couponsSyncing = false;

    /**
     * Requests the first page of coupons. The callback result is not used directly: both paths
     * reselect and redraw from AccountCache, so a failure falls back to whatever the cache holds.
     */
    private void syncCouponsData() {
        if (couponsSyncing) {
            return;
        }
        couponsSyncing = true;
        PayApi.getCoupons(0, SdkConfig.pageSize, new FragmentChangeListener.ResultCallback<CouponOwnedInfo>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                couponsSyncing = false;
                SdkConfig.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.dismiss();
                        selectOptimalCoupons();
                        updateCouponsContainer();
                        updateCostContainer();
                    }
                });
            }

            @Override
            public void onSuccess(CouponOwnedInfo result) {
                couponsSyncing = false;
                SdkConfig.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.dismiss();
                        selectOptimalCoupons();
                        updateCouponsContainer();
                        updateCostContainer();
                    }
                });

            }
        });
    }

    /**
     * Returns the cached list as it is, which may be null; every caller checks for null and for an
     * empty list.
     */
    private List<CouponBaseBean> getValidCoupon() {
        List<CouponBaseBean> coupons = AccountCache.getCouponsList();
        removeFreezeCoupon(coupons);
        return coupons;
    }

    private void removeFreezeCoupon(List<CouponBaseBean> list) {
    }





    /**
     * Reports resultCode to the host's pay callback, if one is registered.
     */
    public void onPayCallback() {
        PayCallbackListener callback = SdkConfig.payCallback;
        if (callback != null) {
            callback.onPayFinished(resultCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads coupons on every resume, so coupons used elsewhere are picked up again.
        requestCouponsData(true);
    }

    @Override
    public void onCouponSelect(CouponBaseBean coupon) {
        selectedCoupon = coupon;
        updateCouponsContainer();
        updateCostContainer();
        PaymentTracker.couponId = coupon == null ? "0" : String.valueOf(coupon.getId());
    }

    /**
     * Time of the newest price request; responses carrying an older time are dropped in
     * updateCostContainer.
     */
    private long lastRequestTime = 0;

    private void updateCostContainer() {
        // Skipped until the coupon list is cached and the account is up to date; the coupon and
        // account callbacks call it again once both are ready.
        if (!isAdded()) {
            return;
        }
        if (AccountCache.getCouponsList() == null || AccountCache.needUpdateAccount()) {
            return;
        }
        reduceContainer.setVisibility(View.GONE);
        originalPriceContainer.setVisibility(View.VISIBLE);
        PayActionItemView payActionItemView = null;
        for (int i = 0; i < payActionItems.size(); i++) {
            if (payActionItems.get(i).isChecked()) {
                payActionItemView = payActionItems.get(i);
                break;
            }
        }

        // Uses the same ticket rule as onShowEnsureDialog, so the price shown matches what the
        // payment sends.
        String ticketId = "0";
        if (selectedCoupon != null && payActionItemView.getPayMode() != 0) {
            ticketId = String.valueOf(selectedCoupon.getId());
        }
        loadingView.showLoading();
        // The request time travels with the call and returns in the result, which lets older
        // responses be told apart from the newest one.
        long requestTime = System.currentTimeMillis();
        lastRequestTime = requestTime;
        PayApi.getCalPrice(SdkConfig.paymentInfo, ticketId, requestTime, new FragmentChangeListener.ResultCallback<CalPriceResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                super.onFailure(code, errorMsg);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                loadingView.dismiss();
                                // A -21 failure marks the coupon as invalid and clears
                                // selectedCoupon, so the payment is sent without it. Other failure
                                // codes only dismiss the loading view.
                                if (code == -21) {
                                    couponReduceText.setText(AmountUtils.getString(context, "xy_tips_coupon_invalid"));
                                    couponReduceText.setTextColor(getResources().getColor(ResourceUtils.getColorID(context, "xysdk_gray_a")));
                                    selectedCoupon=null;
                                    couponReduceText.setTypeface(null, Typeface.NORMAL);
                                    couponInfoText.setText(AmountUtils.getString(context, "xy_tips_no_use_coupon"));
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onSuccess(CalPriceResult result) {
                super.onSuccess(result);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                loadingView.dismiss();
                                // Ignore responses of outdated requests
                                if (result.getRequestTime() != lastRequestTime) {
                                    return;
                                }
                                // A selected coupon that the server did not price as a ticket
                                // leaves the earlier display in place, except for pay mode 0,
                                // which never sends a coupon.
                                if (selectedCoupon != null && result.getTicket() == null && !isSelectXyPay()) {
                                    return;
                                }
                                // Amounts are in cents: amount 5000 and payAmount 3600 show
                                // "￥36.00" to pay and "-￥14.00" in total reductions.
                                double reduceValue = result.getAmount() - result.getPayAmount();
                                payValueText.setText(getStandString(convertRate2DecimalDown((result.getPayAmount() / 100.0))));
                                reduceText.setText("-" + getStandString(convertRate2DecimalBeMinus(reduceValue / 100.0)));
                                if (result.getTicket() != null) {
                                    couponReduceText.setTextColor(Color.parseColor("#FFFF4F00"));
                                    couponReduceText.setTypeface(null, Typeface.BOLD);
                                    couponReduceText.setText("-" + getStandString(convertRate2Decimal((result.getTicket().getDeduct()) / 100.0)));
                                } else {
                                    couponReduceText.setText(selectedCoupon == null ? AmountUtils.getString(context, "xy_tips_unused") : "");
                                    couponReduceText.setTextColor(getResources().getColor(ResourceUtils.getColorID(context, "xysdk_gray_a")));
                                    couponReduceText.setTypeface(null, Typeface.NORMAL);
                                }
                                if (result.getRebate() != null) {
                                    internalNameText.setText(result.getRebate().getRate());
                                    internalReduceText.setText("-" + getStandString(convertRate2DecimalBeMinus(result.getRebate().getDeduct() / 100.0)));
                                    internalReduceContainer.setVisibility(View.VISIBLE);
                                } else {
                                    internalReduceContainer.setVisibility(View.GONE);
                                }
                                // The reductions breakdown is shown only when both a ticket and a
                                // rebate apply.
                                if (result.getTicket() != null && result.getRebate() != null) {
                                    reduceContainer.setVisibility(View.VISIBLE);
                                } else {
                                    reduceContainer.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }

            }
        });
    }

    private void updateCouponsContainer() {
        // Skipped when the fragment is not attached, since it uses resources and views.
        if (!isAdded()) {
            return;
        }

        // Resets the row to hidden with no click listener, so only the final branch makes it
        // tappable.
        couponReduceContainer.setOnClickListener(null);
        arrowButton.setVisibility(View.GONE);
        couponInfoText.setVisibility(View.GONE);
        couponReduceContainer.setVisibility(View.GONE);
        // Coupons cannot be used with pay mode 0, when coupons are switched off, for custom-app
        // orders or for recharges.
        if (isSelectXyPay() || !SdkConfig.couponEnabled || !TextUtils.isEmpty(SdkConfig.paymentInfo.getCustomAppId()) || isRecharge(SdkConfig.paymentInfo)) {
            couponInfoText.setText(AmountUtils.getString(context, "xy_tips_currently_unavailable"));
            return;
        }
        List<CouponBaseBean> couponBeans = getValidCoupon();
        if (couponBeans == null || couponBeans.isEmpty()) {
            couponInfoText.setText(AmountUtils.getString(context, "xy_tips_no_coupons"));
            return;
        }
        couponReduceContainer.setOnClickListener(couponClickListener);
        arrowButton.setVisibility(View.VISIBLE);
        couponInfoText.setVisibility(View.VISIBLE);
        couponReduceContainer.setVisibility(View.VISIBLE);
        if (selectedCoupon == null) {
            couponInfoText.setText(AmountUtils.getString(context, "xy_tips_no_use_coupon"));
            return;
        }
        // The rate is shown as one digit after a point: a rate of 8 shows "0.8", and 85 shows
        // "8.5". Only the first two digits are used.
        if (CouponBaseBean.TYPE_DISCOUNT.equals(selectedCoupon.getCategory())) {
            String rate = String.valueOf(selectedCoupon.getRate());
            if (rate.length() == 1) {
                couponInfoText.setText("已使用0." + rate + "折券");
            } else {
                couponInfoText.setText("已使用" + rate.substring(0, 1) + "." + rate.substring(1, 2) + "折券");
            }
        } else if (CouponBaseBean.TYPE_REDUCE.equals(selectedCoupon.getCategory())) {
            // With no threshold, the face value comes from mreduceamount; "0.##" drops trailing
            // zeros, so 500 cents shows "5".
            if (selectedCoupon.getOveramount() == 0) {
                double reduce = selectedCoupon.getMreduceamount() / 100.0;
                DecimalFormat decimalFormat = new DecimalFormat("0.##");

// format 返回的是字符串
                String p = decimalFormat.format(reduce);
                couponInfoText.setText("已使用" + p + "元无门槛代金券");
            } else {
                // With a threshold, both numbers are shown in yuan: overamount 10000 and
                // reduceamount 1000 show "100" and "10".
                double reduce = selectedCoupon.getReduceamount() / 100.0;
                double over = selectedCoupon.getOveramount() / 100.0;
                DecimalFormat decimalFormat = new DecimalFormat("0.##");

// format 返回的是字符串
                String r = decimalFormat.format(reduce);
                String o = decimalFormat.format(over);
                couponInfoText.setText("已使用满" + o + "减" + r);

            }
        } else if (CouponBaseBean.TYPE_SPLIT.equals(selectedCoupon.getCategory())) {
            double couponPrice = selectedCoupon.getMreduceamount() / 100.0;
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            // format 返回的是字符串
            String price = decimalFormat.format(couponPrice);
            couponInfoText.setText("已使用" + price + "元可拆分代金券");
        }
    }

    /**
     * On success it stores the rate, then on the UI thread reselects the coupon, redraws the
     * coupon row and the price, and rechecks the balance through updateData. On failure the rebate
     * stays -1, so coupon selection keeps waiting.
     */
    public void requestInternalRebate() {
        PayApi.getInternalRebate(new FragmentChangeListener.ResultCallback<Double>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                super.onFailure(code, errorMsg);
            }

            @Override
            public void onSuccess(Double rate) {
                super.onSuccess(rate);
                internalRebate = rate;
                SdkConfig.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectOptimalCoupons();
                        updateCouponsContainer();
                        updateCostContainer();
                        updateData();
                    }
                });
            }
        });
    }

    /**
     * An order counts as a recharge when its custom info is exactly one of these two markers;
     * empty custom info never does.
     */
    private boolean isRecharge(PaymentInfo paymentInfo) {
        if (TextUtils.isEmpty(paymentInfo.getCustomInfo())) {
            return false;
        }
        if (paymentInfo.getCustomInfo().equals("recharge_rebate")) {
            return true;
        }
        if (paymentInfo.getCustomInfo().equals("month_recharge_privilege")) {
            return true;
        }
        return false;
    }

    @Override
    protected void loadData() {
        if (!isViewCreated || !needLoadData) {
            return;
        }
        requestAccount();
        requestInternalRebate();
        requestCouponsData(false);
        needLoadData = false;
    }

    private void requestAccount() {
        // Fetches only when the cache asks for it. On success it redraws the balance and the price
        // and rechecks the balance; a failure changes nothing.
        if (AccountCache.needUpdateAccount()) {
            PayApi.getAccountInfo(new FragmentChangeListener.ResultCallback<AccountResultBean>() {
                @Override
                public void onSuccess(AccountResultBean account) {
                    SdkConfig.context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            amountText.setText(getAmount());
                            updateCostContainer();
                            checkRemainingSum();
                        }
                    });
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    SdkConfig.context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
        }
    }

    @Override
    public void updateData() {
        amountText.setText(getAmount());
        checkRemainingSum();
        if (resultCode == 202) {
            if (fragmentChangeListener != null) {
                fragmentChangeListener.onFragmentHide(this);
            } else {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }
}
