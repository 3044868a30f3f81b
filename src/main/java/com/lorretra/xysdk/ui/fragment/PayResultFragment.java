/*
 * newInstance packs the result values into the arguments Bundle, and getParameter reads them back
 * before the view is built. initView keeps the root view, and initData writes each value into its
 * TextView through setText and wires the done button to onFragmentHide.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.utils.AmountUtils;

/**
 * 支付结果页 of the pay page: title, amount paid, pay mode, and the role and product rows; the done
 * button hides it.
 */
public class PayResultFragment extends BaseFragment {

    private int type;
    private int payMode;
    private String payAmount, roleLabel, productLabel, roleName, productName;
    private View rootView;

    /**
     * type 1 is a paid order of the pay page; payMode as PaymentTask.doPay takes it.
     */
    public static PayResultFragment newInstance(int type, int payMode, String payAmount, String roleLabel, String productLabel, String roleName, String productName) {
        // Every value travels in the arguments Bundle under the keys getParameter reads.
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("pay_mode", payMode);
        args.putString("pay_amount", payAmount);
        args.putString("role_label", roleLabel);
        args.putString("product_label", productLabel);
        args.putString("role_name", roleName);
        args.putString("product_name", productName);
        PayResultFragment fragment = new PayResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String logTag() {
        return PayResultFragment.class.getName();
    }

    @Override
    protected int layoutId() {
        return ResourceUtils.getLayId(context, "xy_fragment_pay_result");
    }

    @Override
    protected void getParameter(Bundle args) {
        // For a missing key, getInt gives 0 and getString gives null.
        type = args.getInt("type");
        payMode = args.getInt("pay_mode");
        payAmount = args.getString("pay_amount");
        roleLabel = args.getString("role_label");
        productLabel = args.getString("product_label");
        roleName = args.getString("role_name");
        productName = args.getString("product_name");
    }

    @Override
    protected void initView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Looks the widget up by resource name on each call, so every name used must exist in
     * xy_fragment_pay_result as a TextView.
     */
    private void setText(String widgetName, String text) {
        ((TextView) rootView.findViewById(ResourceUtils.getWidgetId(context, widgetName))).setText(text);
    }

    /**
     * The pay mode's name: 0 balance, 1 Alipay, 3 WeChat, 6 QR code.
     */
    private static String payModeName(int payMode) {
        // Codes that are not listed, such as 2, give an empty name.
        switch (payMode) {
            case 0:
                return "逍遥币支付";
            case 1:
                return "支付宝支付";
            case 3:
                return "微信支付";
            case 6:
                return "扫码支付";
            default:
                return "";
        }
    }

    @Override
    protected void initData() {
        // Any type other than 1 leaves the title empty.
        setText("tv_result_title", type == 1 ? AmountUtils.getString(context, "xy_title_pay_success") : "");
        // Shown exactly as the caller passed it, with no unit conversion or formatting.
        setText("tv_result_amount", payAmount);
        setText("tv_result_pay_mode", payModeName(payMode));
        setText("tv_role_label", roleLabel);
        setText("tv_role_value", roleName);
        setText("tv_product_label", productLabel);
        setText("tv_product_value", productName);
        rootView.findViewById(ResourceUtils.getWidgetId(context, "btn_result_done")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentChangeListener != null) {
                    // Without a listener the done button does nothing.
                    fragmentChangeListener.onFragmentHide(PayResultFragment.this);
                }
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void updateData() {
    }
}
