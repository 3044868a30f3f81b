/*
 * Builds a recharge screen that shows the account balance, a two-column grid of price cells plus
 * one custom-amount cell, and a pair of rebate tabs. initData chains two PayApi requests, first
 * rebate info and then level info, and only builds the grid and reveals the scroll view once both
 * have succeeded. Tapping the ensure button builds a PaymentInfo from the checked cell and the
 * active tab, then hands it to XYSDK.showPayView, whose result codes become toasts or trigger
 * onSuccess. rebateMode, firstPaid, priceItems and selectedItem are shared by the tab handlers,
 * the grid builder and the payment path. A Handler turns PaymentTask messages into tips or payment
 * activities, and those activities report back through onActivityResult.
 */
package com.lorretra.xysdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.config.AccountCache;
import com.lorretra.xysdk.config.PayApi;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.OrderQueryTask;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.StatisticsUtils;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.utils.AmountUtils;
import com.lorretra.xysdk.utils.IntentUtils;
import com.lorretra.xysdk.utils.SideTipUtils;
import com.lorretra.xysdk.view.PayActionItemView;
import com.lorretra.xysdk.view.PayPriceItemView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements three listener interfaces. Price-cell checks arrive in onChecked, payment-method
 * checks arrive in onActionChecked, and order-query outcomes arrive in onSuccess and onTimeout.
 */
public class UserPayFragment extends BaseFragment implements PayPriceItemView.OnCheckedListener, OrderQueryTask.OrderQueryListener, PayActionItemView.OnActionCheckedListener {

    // 页面成员
    private TextView amountView, xybTab, monthTab, tipsView;
    private EditText priceEdit;
    private View ensureButton, scrollView, containerView;
    private GridLayout priceGrid;
    private LinearLayout tabLayout;
    private ImageView xybInfoIcon;
    // 弹窗
    private CommonEnsureDialog ensureDialog;

    // 充值选项集合
    private List<PayPriceItemView> priceItems = new LinkedList<>();
    /**
     * This is null until checkItemSelected finds a checked cell. The ensure button and
     * startPayTask read the price from it.
     */
    private PayPriceItemView selectedItem = null;

    /**
     * A value of 0 selects the xyb tab and 1 selects the month tab. getRequestedRebateType maps 1
     * to "month_recharge_privilege" and anything else to "recharge_rebate". It starts at 1, so the
     * first tip rendered in the level callback is the VIP text.
     */
    private int rebateMode = 1; // 返利选项标签选中样式状态
    /**
     * Copied from the rebate response before the grid is built. It is passed to every cell and
     * selects the first-pay tip in updateTipsUI.
     */
    private boolean firstPaid = false; // 是否首次充值
    /**
     * initPayInfo sets it first and every ensure click replaces it. updatePayInfo and startPayTask
     * mutate whichever instance is current.
     */
    private PaymentInfo paymentInfo;

    /**
     * 处理支付任务消息
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages come from the PaymentTask created in startPayTask and from the two PayApi
            // failure callbacks, which post 3001. Codes not listed here are ignored.
            switch (msg.what) {
                case 3001: // 显示请求错误
                    SideTipUtils.showSideTipsById(getContext(), "xy_tips_network_error");
                    break;
                case 2002: // 显示ping++支付页面
                    String payCharge = (String) msg.obj;
                    // 调用Ping++接口支付
                    Intent pingPPIntent = IntentUtils.getPingPPIntent(getContext(), payCharge);
                    // Request code 1 is the only code onActivityResult reacts to, so both payment
                    // activities must be launched with it.
                    startActivityForResult(pingPPIntent, 1);
                    break;
                case 1989: // 显示h5支付页面
                    String url = (String) msg.obj;
                    // 调用h5页面充值
                    Intent h5ChargeIntent = IntentUtils.getH5ChargeWebIntent(getContext(), url, SdkConfig.gameParam.getAppid());
                    startActivityForResult(h5ChargeIntent, 1);
                    break;
                case -18:
                    SideTipUtils.showSideTipsById(getContext(), "xy_tips_unauthenticated_never_pay");
                    break;
                case 3030:
                    SideTipUtils.showSideTipsById(getContext(), "xy_tips_coupons_disable_try_later");
                    break;
                case 2029:
                    String content = (String) msg.obj;
                    // An empty server message falls back to the generic network-error string, so a
                    // tip is always shown.
                    if (TextUtils.isEmpty(content)) {
                        content = AmountUtils.getString(getContext(), "xy_tips_network_error");
                    }
                    SideTipUtils.showSideTips(getContext(), content);
                    break;
            }
        }
    };

    @Override
    protected int layoutId() {
        // Layouts and widgets are resolved by resource name at runtime through ResourceUtils,
        // using the inherited context field.
        return ResourceUtils.getLayId(context, "sdk_fragment_user_pay");
    }

    @Override
    protected void initView(View view) {

        priceGrid = view.findViewById(ResourceUtils.getWidgetId(context, "grid_layout"));
        TextView phoneView = view.findViewById(ResourceUtils.getWidgetId(context, "tv_phone"));
        TextView xybView = view.findViewById(ResourceUtils.getWidgetId(context, "tv_xyb"));

        TextView rmb = view.findViewById(ResourceUtils.getWidgetId(context, "tv_rmb"));
        LinearLayout mPayMsgLayout = view.findViewById(ResourceUtils.getWidgetId(context, "ll_pay_msg"));
        TextView payDescription = view.findViewById(ResourceUtils.getWidgetId(context, "tv_pay_description"));
        TextView mChargeRebate = view.findViewById(ResourceUtils.getWidgetId(context, "tv_charge_rebate"));

        amountView = view.findViewById(ResourceUtils.getWidgetId(context, "tv_xyb_amount"));
        xybInfoIcon = view.findViewById(ResourceUtils.getWidgetId(context, "xyb_info"));
        tabLayout = view.findViewById(ResourceUtils.getWidgetId(context, "ll_tab"));
        monthTab = view.findViewById(ResourceUtils.getWidgetId(context, "tv_tab_month"));
        xybTab = view.findViewById(ResourceUtils.getWidgetId(context, "tv_tab_xyb"));
        view.findViewById(ResourceUtils.getWidgetId(context, "split_line"));
        ensureButton = view.findViewById(ResourceUtils.getWidgetId(context, "tv_ensure"));
        TextView mBillView = view.findViewById(ResourceUtils.getWidgetId(context, "tv_bill"));
        scrollView = view.findViewById(ResourceUtils.getWidgetId(context, "scroll_view"));
        tipsView = view.findViewById(ResourceUtils.getWidgetId(context, "tv_tips"));
        containerView = view.findViewById(ResourceUtils.getWidgetId(context, "container"));

        // Tapping the background hides the keyboard. The scroll view and the container register
        // the same action in initData.
        view.findViewById(ResourceUtils.getWidgetId(context, "ll_bg")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
            }
        });
    }

    @Override
    protected void getParameter(Bundle arguments) {
    }

    @Override
    public void updateData() {
    }

    /**
     * Gives paymentInfo a value before any click, so updatePayInfo and startPayTask have an object
     * to mutate.
     */
    private void initPayInfo() {
        paymentInfo = new PaymentInfo();
        paymentInfo.setProductName("逍遥币充值");
        paymentInfo.setTradeno("开发者自定义外部订单号");
        paymentInfo.setProductBody("逍遥币充值");
        paymentInfo.setBalance(0);
        paymentInfo.setRoleId("123456");//角色id
        paymentInfo.setServerId("123456789");//角色所属服务器id
        paymentInfo.setServerName("逍遥专服");
        paymentInfo.setRoleLevel("10");
        paymentInfo.setRoleName("逍遥君");
        paymentInfo.setVipLevel("1");
    }

    /**
     * Runs again after a successful payment, which re-registers every listener, builds a fresh
     * paymentInfo and refetches rebate and level data.
     */
    @Override
    protected void initData() {
        initPayInfo();
        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
            }
        });
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
            }
        });
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
                // Nothing happens on click unless a fragmentChangeListener has been set.
                if (fragmentChangeListener != null) {
                    String vip = AccountCache.vipLevel;
                    // The price is truncated to whole units and then converted to cents. For
                    // example, a price of 6.9 becomes 6, and the amount sent is 600.
                    int amount = (int) selectedItem.getPrice();
                    paymentInfo = new PaymentInfo();
                    paymentInfo.setProductName("逍遥币充值");
                    paymentInfo.setTradeno("开发者自定义外部订单号");
                    paymentInfo.setProductBody(selectedItem.getXyb() + "逍遥币");
                    paymentInfo.setBalance(0);
                    paymentInfo.setRoleId("123456");//角色id
                    paymentInfo.setServerId("123456789");//角色所属服务器id
                    paymentInfo.setServerName("逍遥专服");
                    paymentInfo.setRoleLevel("10");
                    paymentInfo.setRoleName("逍遥君");
                    paymentInfo.setVipLevel("1");
                    // The tab currently selected decides the rebate type that travels with the
                    // order as custom info.
                    paymentInfo.setCustomInfo(getRequestedRebateType());
                    paymentInfo.setAmount(amount * 100);
                    PayCallbackListener payCallbackListener = new PayCallbackListener() {
                        @Override
                        public void onPayFinished(int code) {
                            // The payment result can arrive after the screen has been closed, so
                            // toasts and the refresh are skipped once the activity is gone or
                            // destroyed.
                            if (getActivity() == null || getActivity().isDestroyed()) {
                                return;
                            }
                            // Result codes other than 202 to 205 produce no feedback.
                            switch (code) {
                                case 202:
                                    UserPayFragment.this.onSuccess();
                                    break;
                                case 203:
                                    Toast.makeText(getActivity(), "订单未完成", Toast.LENGTH_SHORT).show();
                                    break;
                                case 204:
                                    Toast.makeText(getActivity(), "订单未生成，取消支付", Toast.LENGTH_SHORT).show();
                                    break;
                                case 205:
                                    Toast.makeText(getActivity(), "订单出错", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    };
                    XYSDK.showPayView(getActivity(), paymentInfo, payCallbackListener);
                }
            }
        });
        xybInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFocus();
                // The dialog is created on first use and then reused. Hiding both buttons leaves
                // it as a read-only notice.
                if (ensureDialog == null) {
                    ensureDialog = new CommonEnsureDialog(getContext());
                }
                if (!ensureDialog.isShowing()) {
                    ensureDialog.show();
                    ensureDialog.getTvTitle().setText(getResources().getString(ResourceUtils.getStringID(getContext(), "xy_title_about_xyb")));
                    ensureDialog.getContentView().setText(getResources().getString(ResourceUtils.getStringID(getContext(), "xy_tips_about_xyb")));
                    ensureDialog.getEnsureBtn().setVisibility(View.GONE);
                    ensureDialog.getCancelBtn().setVisibility(View.GONE);
                }
            }
        });
        // Level info is requested only after rebate info succeeds. A failure at either step posts
        // 3001, and the grid is then never built.
        PayApi.getRechargeRebate(new FragmentChangeListener.ResultCallback<RebateResultBean>() {
            @Override
            public void onFailure(int code, String message) {
                handler.sendEmptyMessage(3001);
            }

            @Override
            public void onSuccess(RebateResultBean bean) {
                // This must be set before initPayPrice runs, because every cell receives firstPaid
                // when it is created.
                firstPaid = bean.isUserFirstPaid();
                SdkConfig.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayApi.getLevelInfo(new FragmentChangeListener.ResultCallback<LevelResultBean>() {
                            @Override
                            public void onFailure(int code, String message) {
                                handler.sendEmptyMessage(3001);
                            }

                            @Override
                            public void onSuccess(LevelResultBean bean) {
                                SdkConfig.context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 活动充值奖励是否期间，设置默认充值标签
                                        if (getContext() == null) {
                                            // The fragment may have been detached by the time the
                                            // response arrives, so building views is skipped.
                                            return;
                                        }
                                        // For example, with VIP level 3 and a rate of 5.0,
                                        // getStandString returns "5", and the span starts at '+'
                                        // and covers 1 + 2 = 3 characters, highlighting "+5%".
                                        String content = "您当前等级是VIP" + AccountCache.vipLevel + "，可享受+" + getStandString(getRebateRate()) + "%充值返利";
                                        if (rebateMode == 1) {
                                            tipsView.setText(AmountUtils.getSpannableColorString(ResourceUtils.getColorID(getContext(), "xy_pay_item_green"), content, content.indexOf("+"), getStandString(getRebateRate()).length() + 2, getContext()));
                                        } else {
                                            tipsView.setText("充值越多，返还比例越高，活动充值和VIP充值返利不同，且不可叠加使用");
                                        }
                                        amountView.setText(getAmount());
                                        // 活动期间，没有VIP充值返利
                                        if (!AccountCache.isFestivalRebateInvalid()) {
                                            // While a festival rebate is active, the xyb tab is
                                            // forced on before updateTipsUI draws the tabs.
                                            rebateMode = 0;
                                        }
                                        // This order matters. updateRebate and get(0) need
                                        // priceItems to be filled, and updateTipsUI needs the
                                        // rebateMode decided just above.
                                        initPayPrice();
                                        updateTipsUI();
                                        updateRebate();
                                        // initPayPrice always appends the input cell, so index 0
                                        // exists even when priceInfos is empty.
                                        priceItems.get(0).setChecked(true);
                                        // The content is revealed only after both requests have
                                        // succeeded.
                                        scrollView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });

        // tab点击
        xybTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
                // Tapping the tab that is already active does nothing. updateTipsUI then
                // re-applies the same tab styling and refreshes the tip.
                if (rebateMode != 0) { // 选中逍遥币标签
                    rebateMode = 0;
                    xybTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xy_pay_item_left_checked"));
                    xybTab.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorID(getContext(), "xysdk_white")));
                    monthTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xy_pay_item_right_unchecked"));
                    monthTab.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorID(getContext(), "xy_text_gray")));
                    updateTipsUI();
                    updateRebate();
                    clearPayMsg();
                }
            }
        });
        monthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
                // This mirrors the xyb tab handler for the month tab. rebateMode changes before
                // updateRebate, so the cells receive the new mode.
                if (1 != rebateMode) { // 选中月卡标签
                    rebateMode = 1;
                    xybTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xy_pay_item_left_unchecked"));
                    xybTab.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorID(getContext(), "xy_text_gray")));
                    monthTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xy_pay_item_right_checked"));
                    monthTab.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorID(getContext(), "xysdk_white")));
                    updateTipsUI();
                    updateRebate();
                    clearPayMsg();
                }
            }
        });
    }

    @Override
    protected void loadData() {
    }

    private void clearPayMsg() {
    }

    private void initPayPrice() {
        // Clearing first lets this method run again after initData is re-run, without duplicating
        // cells.
        priceItems.clear();
        priceGrid.removeAllViews();
        int padding98 = getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_98"));
        int xPadding = getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_16")); // 是水平间距和垂直间距
        int yPadding = getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_16"));
        priceGrid.setColumnCount(2);
        // Rows are counted for every price plus the input cell. For example, 5 prices give ceil(6
        // / 2) = 3 rows.
        int count = (int) Math.ceil((double) (AccountCache.priceInfos.size() + 1) / 2);
        priceGrid.setRowCount(count);

        LayoutInflater inflater;
        PayPriceItemView itemView;

        int p = 0;
        for (RebateResultBean.RechargePriceInfo priceInfo : AccountCache.priceInfos) {
            itemView = null;
            // Only the types "default" and "firstpaid" create a cell. Other types are skipped and
            // do not consume a position in p.
            if (priceInfo.getType().equals("default")) {
                inflater = LayoutInflater.from(getContext());
                itemView = (PayPriceItemView) inflater.inflate(ResourceUtils.getLayId(getContext(), "xy_recharge_item_type_default"), priceGrid, false);
            } else if (priceInfo.getType().equals("firstpaid")) {
                inflater = LayoutInflater.from(getContext());
                itemView = (PayPriceItemView) inflater.inflate(ResourceUtils.getLayId(getContext(), "xy_recharge_item_type_first_pay"), priceGrid, false);
            }
            if (itemView != null) {
                // The position fills the grid row by row. For example, p = 3 places the cell at
                // row 1, column 1.
                int row = p / 2;
                int col = p % 2;
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                // A width of 0 with a column weight of 1 makes both columns share the grid width
                // equally.
                params.width = 0;
                params.height = padding98;
                params.columnSpec = GridLayout.spec(col, 1, 1.0f);
                params.rowSpec = GridLayout.spec(row, 1);
                // Inner edges get half the gap each, so two neighbours are a full xPadding apart
                // while the outer edges stay flush. The first row gets no top margin.
                int leftMargin = col == 0 ? 0 : xPadding / 2;
                int topMargin = row == 0 ? 0 : yPadding / 2;
                int rightMargin = col == (2 - 1) ? 0 : xPadding / 2;
                int bottomMargin = yPadding / 2;
                params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                itemView.setPosition(p++);
                itemView.setListener(this);
                // showmoney is in cents, so 600 is shown as a price of 6.0.
                itemView.setPrice(priceInfo.getShowmoney() / 100.0f);
                itemView.setFirstPaid(firstPaid);
                priceItems.add(itemView);
                priceGrid.addView(itemView, params);
            }
        }

        // The input cell takes the next free slot. For example, after 5 priced cells p is 5, which
        // places it at row 2, column 0.
        int row = p / 2;
        int col = p % 2;

        inflater = LayoutInflater.from(getContext());
        PayPriceItemView item = (PayPriceItemView) inflater.inflate(ResourceUtils.getLayId(getContext(), "xy_recharge_item_type_input"), priceGrid, false);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = 0;
        params.height = padding98;
        params.columnSpec = GridLayout.spec(col, 1, 1.0f);
        params.rowSpec = GridLayout.spec(row, 1);
        int leftMargin = col == 0 ? 0 : xPadding / 2;
        int topMargin = row == 0 ? 0 : yPadding / 2;
        int rightMargin = col == (2 - 1) ? 0 : xPadding / 2;
        int bottomMargin = yPadding / 2;
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        item.setPosition(p++);
        item.setListener(this);
        item.setFirstPaid(firstPaid);
        priceGrid.addView(item, params);

        // 记录有金额填写引用的控件
        priceItems.add(item);
        // This keeps a reference to the input cell's edit field so clearFocus can dismiss its
        // keyboard.
        priceEdit = item.findViewById(ResourceUtils.getWidgetId(context, "et_price"));
    }

    /**
     * 清除按钮输入框点击背景
     */
    private void clearFocus() {
        // The grid may not be built yet, in which case only the focus move below applies.
        if (priceEdit != null) {
            priceEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
            }
            priceEdit.clearFocus();
        }
        // Moving focus to the balance view stops the edit field from immediately regaining focus.
        amountView.requestFocus();
    }


    private String getAmount() {
        // The balance is held in cents, and non-positive values show as 0. For example, 1234 is
        // shown as 12.34.
        double amount = AccountCache.balance > 0 ? AccountCache.balance / 100d : 0d;
        return AmountUtils.getUnsignedAmount(amount);
    }

    @Override
    public void onChecked(int position) {
        // Enforces single selection by unchecking every other cell. The cell that fired keeps its
        // own state, which checkItemSelected then reads.
        for (int i = 0; i < priceItems.size(); i++) {
            if (i != position) {
                priceItems.get(i).setChecked(false);
            }
        }
        checkItemSelected();
    }

    @Override
    public void onActionChecked(int position) {
        // A change of payment method does not alter which cell is checked. This only refreshes
        // selectedItem after hiding the keyboard.
        clearFocus();
        checkItemSelected();
    }

    /**
     * 找出被选中的充值条目
     */
    public void checkItemSelected() {
        // Resets to null first so that no checked cell leaves no selection. The first checked cell
        // in grid order wins.
        selectedItem = null;
        for (int i = 0; i < priceItems.size(); i++) {
            if (priceItems.get(i).isChecked()) {
                selectedItem = priceItems.get(i);
                break;
            }
        }
    }

    /**
     * 更新返利选项卡提示内容
     */
    private void updateTipsUI() {
        // 活动充值奖励选项
        if(AccountCache.isFestivalRebateInvalid()){
            // With no festival rebate the tabs are hidden. The VIP0 text and then the first-pay
            // text can each overwrite the VIP tip, so the first-pay text wins when it applies.
            tabLayout.setVisibility(View.GONE);
            String content = "您当前等级是VIP" + AccountCache.vipLevel + "，可享受+" + getStandString(getRebateRate()) + "%充值返利";
            tipsView.setText(AmountUtils.getSpannableColorString(ResourceUtils.getColorID(getContext(), "xy_pay_item_green"), content, content.indexOf("+"), getStandString(getRebateRate()).length() + 2,getContext()));
            if (AccountCache.vipLevel.equals("0")) {
                tipsView.setText("您当前等级是VIP0，充值1元去消费，立享+5%返利");
            }
            if (firstPaid) {
                String s = "首充任意金额均赠送1逍遥币，可叠加充值返利";
                tipsView.setText(AmountUtils.getSpannableColorString(ResourceUtils.getColorID(getContext(), "xy_pay_item_green"), s, s.indexOf("赠"), 14, getContext()));
            }
            return;
        }
        tabLayout.setVisibility(View.VISIBLE);
        // 月卡返利和逍遥币返利状态
        int color;
        // Only the tab backgrounds and the xyb text color are set in each branch. The month text
        // color is chosen here and applied once below.
        if (rebateMode == 0) { // 逍遥币返利
            xybTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xy_pay_item_left_checked"));
            xybTab.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorID(getContext(), "xysdk_white")));
            monthTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xy_pay_item_right_unchecked"));
            color = getContext().getResources().getColor(ResourceUtils.getColorID(getContext(), "xy_text_gray"));
        } else { // 月卡返利
            xybTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xy_pay_item_left_unchecked"));
            xybTab.setTextColor(getContext().getResources().getColor(ResourceUtils.getColorID(getContext(), "xy_text_gray")));
            monthTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xy_pay_item_right_checked"));
            color = getContext().getResources().getColor(ResourceUtils.getColorID(getContext(), "xysdk_white"));
        }
        monthTab.setTextColor(color);

        // The month tab shows the VIP rebate tip, with a fixed text for VIP0. The xyb tab shows
        // the tiered-rebate explanation.
        if (rebateMode == 1) {
            if (AccountCache.vipLevel.equals("0")) {
                tipsView.setText("您当前等级是VIP0，充值1元去消费，立享+5%返利");
            } else {
                String content = "您当前等级是VIP" + AccountCache.vipLevel + "，可享受+" + getStandString(getRebateRate()) + "%充值返利";
                tipsView.setText(AmountUtils.getSpannableColorString(ResourceUtils.getColorID(getContext(), "xy_pay_item_green"), content, content.indexOf("+"), getStandString(getRebateRate()).length() + 2, getContext()));
            }

        } else {
            tipsView.setText("充值越多，返还比例越高，活动充值和VIP充值返利不同，且不可叠加使用");
        }
    }

    /**
     * 充值成功后刷新余额和页面
     */
    @Override
    public void onSuccess() {
        // Can be reached from the pay callback, onActivityResult or the order-query listener, so
        // UI work is posted to the main thread.
        SdkConfig.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "充值成功", Toast.LENGTH_LONG).show();
                // Unchecks every cell so that no price remains highlighted after a completed
                // payment.
                for (PayPriceItemView item : priceItems) {
                    item.setChecked(false);
                }
                UserPayFragment.this.clearPayMsg();
                // On failure the displayed balance keeps its old value.
                PayApi.getAccountInfo(new FragmentChangeListener.ResultCallback<AccountResultBean>() {
                    @Override
                    public void onFailure(int code, String message) {

                    }

                    @Override
                    public void onSuccess(AccountResultBean bean) {
                        SdkConfig.context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                amountView.setText(getAmount());
                                // Re-running initData reloads rebate and level data and rebuilds
                                // the grid, so a first-pay state can change after the first
                                // payment.
                                initData();
                            }
                        });
                    }
                });
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the payment activities launched by the handler are handled. Non-OK
        // result codes and a missing "pay_result" value produce no message.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    String result = data.getExtras().getString("pay_result");
                    if (!TextUtils.isEmpty(result)) {
                        switch (result) {
                            case "cancel":
                                //交易取消
                                Toast.makeText(getContext(), "取消支付", Toast.LENGTH_LONG).show();
                                break;
                            case "invalid":
                                //插件不完整
                                Toast.makeText(getContext(), "未安装支付插件", Toast.LENGTH_LONG).show();
                                break;
                            default:
                                //支付失败
                                Toast.makeText(getContext(), "支付失败，请重新尝试", Toast.LENGTH_LONG).show();
                                break;
                            case "success":
                                onSuccess();
                                break;
                        }
                    }

                }
            }
        }
    }

    /**
     * 超时
     */
    @Override
    public void onTimeout() {

    }

    @Override
    protected String logTag() {
        // Uses the fully qualified class name as the log tag.
        return UserPayFragment.class.getName();
    }

    public float getRebateRate() {
        // Returns the flat ratio only when rebateType is 0 and the ratio is non-negative, and 0
        // otherwise.
        return AccountCache.rebateType == 0 && AccountCache.rebateRatio >= 0 ? AccountCache.rebateRatio : 0;
    }

    /**
     * In xyb mode, the amount is compared in cents against each stage's [min, max) range. For
     * example, with stages [0, 10000) at 3 and [10000, 50000) at 5, an amount of 200 gives 20000
     * and returns 5, while 600 gives 60000, which is at or above the top max of 50000, so it
     * returns the largest ratio seen. All other cases fall back to getRebateRate.
     */
    private float getRealRebate(float amount) {
        if (rebateMode == 0) {
            int max = 0;
            float rebateRatio = 0;
            for (RebateResultBean.Stage s : AccountCache.rebateStages) {
                max = Math.max(max, s.getMaxmoney());
                rebateRatio = Math.max(rebateRatio, s.getRebateratio());
                if (amount * 100 >= s.getMinmoney() && amount * 100 < s.getMaxmoney()) {
                    return s.getRebateratio();
                }
            }
            if (amount * 100 >= max) {
                return rebateRatio;
            }
        }
        return getRebateRate();
    }

    private String getRequestedRebateType() {
        // Keeps the mapping in one place for the ensure click and for updatePayInfo.
        return rebateMode == 1 ? 
                "month_recharge_privilege" : "recharge_rebate";
    }

    private void startPayTask(PayPriceItemView selectedItem, PayActionItemView selectedTypeItemView) {
        // The order here matters. The bill reload is flagged and the click is logged before
        // paying, and the PaymentTask gets the handler so its messages reach handleMessage.
        AccountCache.setReloadBill(true);
        StatisticsUtils.clickStatistics(getContext(), "charge", "14", "");
        PaymentTask paymentTask = new PaymentTask(handler);
        updatePayInfo((int) selectedItem.getPrice());

        // Overrides the custom info that updatePayInfo just set, but only for a first-pay cell
        // while the month tab is active.
        if (rebateMode != 0 && selectedItem.isFirstPaid()) { // 月卡模式下的首充项
            paymentInfo.setCustomInfo("newuser_recharge_privilege");
        }
        paymentTask.doPay(selectedTypeItemView.getPayMode(), paymentInfo);
    }

    private void updatePayInfo(int amount) {
        paymentInfo.setCustomInfo(getRequestedRebateType());
        // Whole units are converted to cents. For example, 30 becomes 3000.
        paymentInfo.setAmount(amount * 100);
    }

    private void updateRebate() {
        // Every cell, including the input cell, receives the same flat rate and the current tab
        // mode.
        for (PayPriceItemView item : priceItems) {
            item.setRebateMode(rebateMode);
            item.setRebate(getRebateRate());
        }
    }

    public static String getStandString(double value) {
        // Keeps at most two decimals and drops trailing zeros. For example, 5.0 becomes "5" and
        // 2.50 becomes "2.5".
        DecimalFormat format = new DecimalFormat("0.##");
        return format.format(value);
    }

    public static double convertRate2DecimalBeMinus(double prop) {
        // The sign is dropped through Math.abs, and the text from AmountUtils is parsed and
        // rounded half-up to two decimal places.
        BigDecimal bigDecimal = new BigDecimal(AmountUtils.getUnsignedAmount(Math.abs(prop)));
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
