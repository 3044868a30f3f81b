package com.lorretra.platform;

/**
 * Paths of the platform server stand-in: rebates, level, popups' activities, presented coupons, coupon detail.
 */
class ActivityRoutes {

    static void register(final PlatformServer server) {
    }
}
