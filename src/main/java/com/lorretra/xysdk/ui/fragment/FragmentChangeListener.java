package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.bean.CouponBaseBean;

/**
 * Page switching of the SDK's screens: the Activity that hosts the pages implements it. Also holds
 * the callback types of the asynchronous API calls.
 */
public interface FragmentChangeListener {

    void onFragmentShow(BaseFragment fragment);

    void onFragmentHide(BaseFragment fragment);

    /**
     * Result of an API call; may be delivered off the UI thread.
     */
    abstract class ResultCallback<T> {
        /**
         * Both methods do nothing by default, so a subclass overrides only what it needs.
         */
        public void onSuccess(T result) {
        }

        public void onFailure(int errorCode, String errorMessage) {
        }
    }

    /**
     * Coupon choice of the coupon list page.
     */
    interface PayCallback {
        /**
         * coupon is null when the user chose to use none.
         */
        void onCouponSelect(CouponBaseBean coupon);
    }
}
