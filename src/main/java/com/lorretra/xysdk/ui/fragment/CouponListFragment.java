/*
 * Builds the coupon picker as plain TextView rows added to ll_coupon_list. initData fills the list
 * once the view exists, and updateData refills it after the host changes ticketId or productPrice
 * through the setters. addRow sets each row's text, colour and click handler, with label turning a
 * coupon into its display text. close hands the page back to the host through onFragmentHide.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.config.AccountCache;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.utils.AmountUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 选择优惠券: "不使用优惠券" and the cached coupons (AccountCache), the one in use (ticketId, -1 =
 * none) marked. A coupon is usable once its lock time has passed and productPrice reaches its
 * threshold. A tap on a usable row reports the choice (PayCallback.onCouponSelect, null = none)
 * and returns to the page below, as back does.
 */
public class CouponListFragment extends BaseFragment {

    /**
     * Id of the coupon in use; -1 selects the first row, 不使用优惠券.
     */
    private int ticketId;
    /**
     * Compared directly with each coupon's overamount, so it is in the same unit (hundredths).
     */
    private int productPrice;
    private FragmentChangeListener.PayCallback selectListener;
    private LinearLayout listLayout;

    /**
     * The values are held in fields, not in the arguments Bundle, so getParameter has nothing to
     * read.
     */
    public CouponListFragment(int ticketId, int productPrice) {
        this.ticketId = ticketId;
        this.productPrice = productPrice;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public void setSelectListener(FragmentChangeListener.PayCallback listener) {
        this.selectListener = listener;
    }

    @Override
    protected String logTag() {
        return CouponListFragment.class.getName();
    }

    @Override
    protected int layoutId() {
        return ResourceUtils.getLayId(context, "xy_fragment_coupon_list");
    }

    @Override
    protected void getParameter(Bundle args) {
    }

    @Override
    protected void initView(View rootView) {
        listLayout = rootView.findViewById(ResourceUtils.getWidgetId(context, "ll_coupon_list"));
        rootView.findViewById(ResourceUtils.getWidgetId(context, "btn_coupon_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void initData() {
        fillList();
    }

    @Override
    protected void loadData() {
    }

    /**
     * Refills the list for the ticket id and price set since; nothing while the page has no view.
     */
    @Override
    public void updateData() {
        if (isViewCreated) {
            fillList();
        }
    }

    private void fillList() {
        // Clears the rows of an earlier fill, so a refill from updateData does not stack
        // duplicates.
        listLayout.removeAllViews();
        // The none row is always usable and carries a null coupon, which reaches onCouponSelect as
        // null.
        addRow(AmountUtils.getString(context, "xy_tips_no_use_coupon"), ticketId == -1, true, null);
        List<CouponBaseBean> coupons = AccountCache.getCouponsList();
        // With no cached list, only the none row is shown.
        if (coupons == null) {
            return;
        }
        for (CouponBaseBean coupon : coupons) {
            // Locktime is compared in seconds, from currentTimeMillis / 1000. Example:
            // productPrice 3000 and overamount 5000 give an unusable coupon, which is still listed
            // but gets no click handler.
            boolean usable = coupon.getLocktime() <= System.currentTimeMillis() / 1000 && productPrice >= coupon.getOveramount();
            addRow(label(coupon), coupon.getId() == ticketId, usable, coupon);
        }
    }

    private void addRow(String text, boolean inUse, boolean usable, final CouponBaseBean coupon) {
        TextView row = new TextView(context);
        // In use wins: a row in use shows （使用中） even when it is not usable; other unusable rows
        // get （不可用）, and usable ones get nothing.
        row.setText(text + (inUse ? "（使用中）" : usable ? "" : "（不可用）"));
        row.setTextSize(15);
        row.setPadding(0, 24, 0, 24);
        row.setTextColor(getResources().getColor(ResourceUtils.getColorID(context, usable ? "xysdk_title_color" : "xysdk_gray_a")));
        // Only usable rows are clickable. A tap first reports the coupon, then closes the page.
        if (usable) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onCouponSelect(coupon);
                    }
                    close();
                }
            });
        }
        listLayout.addView(row);
    }

    /**
     * 8.5折券, 满50减10, 10元无门槛代金券, 10元可拆分代金券 (amounts in hundredths); a threshold
     * follows a discount coupon as "满50元可用".
     */
    private static String label(CouponBaseBean coupon) {
        DecimalFormat format = new DecimalFormat("0.##");
        if (CouponBaseBean.TYPE_DISCOUNT.equals(coupon.getCategory())) {
            // rate / 10.0 with the 0.## format: a rate of 85 gives 8.5折, and 90 gives 9折 because
            // the trailing zero is dropped.
            String label = format.format(coupon.getRate() / 10.0) + "折券";
            return coupon.getOveramount() > 0 ? label + " 满" + format.format(coupon.getOveramount() / 100.0) + "元可用" : label;
        }
        if (CouponBaseBean.TYPE_SPLIT.equals(coupon.getCategory())) {
            return format.format(coupon.getMreduceamount() / 100.0) + "元可拆分代金券";
        }
        // Any category other than discount or split lands here. With no threshold, mreduceamount
        // 1000 reads 10元无门槛代金券; otherwise overamount 5000 and reduceamount 1000 read 满50减10.
        if (coupon.getOveramount() == 0) {
            return format.format(coupon.getMreduceamount() / 100.0) + "元无门槛代金券";
        }
        return "满" + format.format(coupon.getOveramount() / 100.0) + "减" + format.format(coupon.getReduceamount() / 100.0);
    }

    private void close() {
        // Without a listener the page stays open, though a coupon tap has already been reported.
        if (fragmentChangeListener != null) {
            fragmentChangeListener.onFragmentHide(this);
        }
    }
}
