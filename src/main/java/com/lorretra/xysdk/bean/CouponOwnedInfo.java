package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * The user's coupons answered by PayApi.getCoupons; they go to AccountCache.
 */
public class CouponOwnedInfo {
    /**
     * May be null; PayApi.getCoupons caches an empty list instead.
     */
    private List<CouponBaseBean> tickets;

    public List<CouponBaseBean> getTickets() {
        return tickets;
    }
}
