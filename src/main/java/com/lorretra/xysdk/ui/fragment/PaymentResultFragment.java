/*
 * Shows a finished payment. newInstance packs the title type, the amount and two label/value pairs
 * into the fragment's arguments, and getParameter reads them back under the same keys. initView
 * keeps the root view, and initData writes each value into its named TextView and wires the done
 * button. The done button asks fragmentChangeListener, when one is set, to hide this fragment.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * 充值结果页: the amount paid and two label/value rows (product, credited); the done button hides it.
 */
public class PaymentResultFragment extends BaseFragment {

    /**
     * 0 selects the recharge title and any other value the payment title; a missing argument reads
     * as 0, so it also gets the recharge title.
     */
    private int type;
    private String amount, productLabel, accountLabel, productValue, accountValue;
    private View rootView;

    /**
     * type 0 is a recharge.
     */
    public static PaymentResultFragment newInstance(int type, String amount, String productLabel, String accountLabel, String productValue, String accountValue) {
        // Each key written here must match the one read in getParameter, or that field comes back
        // null.
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("amount", amount);
        args.putString("product_label", productLabel);
        args.putString("account_label", accountLabel);
        args.putString("product_value", productValue);
        args.putString("account_value", accountValue);
        PaymentResultFragment fragment = new PaymentResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String logTag() {
        return PaymentResultFragment.class.getName();
    }

    @Override
    protected int layoutId() {
        return ResourceUtils.getLayId(context, "xy_fragment_payment_result");
    }

    @Override
    protected void getParameter(Bundle args) {
        type = args.getInt("type");
        amount = args.getString("amount");
        productLabel = args.getString("product_label");
        accountLabel = args.getString("account_label");
        productValue = args.getString("product_value");
        accountValue = args.getString("account_value");
    }

    @Override
    protected void initView(View rootView) {
        // Kept because setText looks widgets up later; initData depends on this having run first.
        this.rootView = rootView;
    }

    /**
     * Looks the widget up by resource name through ResourceUtils and casts it to TextView; a name
     * missing from the layout gives a null view and this call throws.
     */
    private void setText(String widgetName, String text) {
        ((TextView) rootView.findViewById(ResourceUtils.getWidgetId(context, widgetName))).setText(text);
    }

    @Override
    protected void initData() {
        // For example, type 0 gives "充值成功" and type 2 gives "支付成功".
        setText("tv_result_title", type == 0 ? "充值成功" : "支付成功");
        setText("tv_result_amount", amount);
        setText("tv_product_label", productLabel);
        setText("tv_product_value", productValue);
        setText("tv_account_label", accountLabel);
        setText("tv_account_value", accountValue);
        rootView.findViewById(ResourceUtils.getWidgetId(context, "btn_result_done")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the done button does nothing.
                if (fragmentChangeListener != null) {
                    fragmentChangeListener.onFragmentHide(PaymentResultFragment.this);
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
