/*
 * Takes its coupons from newInstance into a field, not through arguments. initData sets the title
 * with the count, adds one TextView per coupon with text from getCouponText, and wires the OK
 * button to onFragmentHide. Tapping a line starts CouponsDetailDialog as an activity, with the
 * coupon's fields as string extras.
 */
package com.lorretra.xysdk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.view.CouponsDetailDialog;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 赠送优惠券弹窗: how many coupons were presented and a line for each, which opens its detail; the
 * button hides it.
 */
public class CouponsFragment extends BaseFragment {

    /**
     * Set only by newInstance. initData reads its size, so it must be non-null by the time the
     * view is built.
     */
    private List<CouponBaseBean> coupons;
    private TextView titleText;
    private LinearLayout listLayout;
    private View okButton;

    public static CouponsFragment newInstance(List<CouponBaseBean> coupons) {
        CouponsFragment fragment = new CouponsFragment();
        fragment.coupons = coupons;
        return fragment;
    }

    /**
     * Amounts are in hundredths and shown without trailing zeros; a rate of 85 reads 8.5折, 5 reads
     * 0.5折.
     */
    private static String getCouponText(CouponBaseBean coupon) {
        DecimalFormat format = new DecimalFormat("0.##");
        if (CouponBaseBean.TYPE_DISCOUNT.equals(coupon.getCategory())) {
            // The discount text is built from the rate's decimal digits, not from a number format.
            // One digit gets a 0. prefix; otherwise the first two digits are joined by a point, so
            // 90 reads 9.0折, not 9折 as in the coupon list.
            String rate = String.valueOf(coupon.getRate());
            return (rate.length() == 1 ? "0." + rate : rate.charAt(0) + "." + rate.charAt(1)) + "折券";
        } else if (CouponBaseBean.TYPE_REDUCE.equals(coupon.getCategory())) {
            // A reduce coupon with overamount 0 is shown by mreduceamount; 1000 gives 10元无门槛代金券.
            if (coupon.getOveramount() == 0) {
                return format.format(coupon.getMreduceamount() / 100.0) + "元无门槛代金券";
            }
            // Example: overamount 5000 and reduceamount 1000 give 满50减10代金券.
            return "满" + format.format(coupon.getOveramount() / 100.0) + "减" + format.format(coupon.getReduceamount() / 100.0) + "代金券";
        }
        // Any category that is neither discount nor reduce gets the splittable wording.
        return format.format(coupon.getMreduceamount() / 100.0) + "元可拆分代金券";
    }

    @Override
    protected String logTag() {
        return CouponsFragment.class.getName();
    }

    @Override
    protected int layoutId() {
        return ResourceUtils.getLayId(context, "xy_fragment_coupons");
    }

    @Override
    protected void getParameter(Bundle args) {
    }

    @Override
    protected void initView(View rootView) {
        titleText = rootView.findViewById(ResourceUtils.getWidgetId(context, "tv_coupons_title"));
        listLayout = rootView.findViewById(ResourceUtils.getWidgetId(context, "ll_coupons"));
        okButton = rootView.findViewById(ResourceUtils.getWidgetId(context, "btn_coupons_ok"));
    }

    @Override
    protected void initData() {
        // The count is the list size; 3 coupons give 恭喜您获得3张优惠券.
        titleText.setText("恭喜您获得" + coupons.size() + "张优惠券");
        for (final CouponBaseBean coupon : coupons) {
            TextView line = new TextView(context);
            line.setText(getCouponText(coupon));
            line.setTextSize(15);
            line.setPadding(0, 8, 0, 8);
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every numeric field is sent as a String extra, and parent is the fixed value
                    // coupons. startActivity on this Fragment needs it to be attached when the
                    // line is tapped.
                    startActivity(new Intent(context, CouponsDetailDialog.class)
                            .putExtra("ticketId", String.valueOf(coupon.getId()))
                            .putExtra("category", coupon.getCategory()).putExtra("name", coupon.getName())
                            .putExtra("rate", String.valueOf(coupon.getRate()))
                            .putExtra("reduceamount", String.valueOf(coupon.getReduceamount()))
                            .putExtra("overamount", String.valueOf(coupon.getOveramount()))
                            .putExtra("enddate", String.valueOf(coupon.getEnddate())).putExtra("parent", "coupons"));
                }
            });
            listLayout.addView(line);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the OK button does nothing.
                if (fragmentChangeListener != null) {
                    fragmentChangeListener.onFragmentHide(CouponsFragment.this);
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
