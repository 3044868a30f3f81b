package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * Coupons presented to the user, answered by PayApi.getPresenterCouponsInfo.
 */
public class CouponPresenterInfo {
    /**
     * Null when the answer has none; check before iterating.
     */
    private List<Info> presenttickets;

    public List<Info> getPresenttickets() {
        return presenttickets;
    }

    /**
     * A presented coupon and how many of it.
     */
    public static class Info {
        /**
         * The number of copies of the same ticket.
         */
        private int count;
        private CouponBaseBean ticket;

        public int getCount() {
            return count;
        }

        public CouponBaseBean getTicket() {
            return ticket;
        }
    }
}
