package com.lorretra.platform;

/**
 * Paths of the platform server stand-in: accounts, coupons, price preview, orders and billing.
 */
class PayRoutes {

    static void register(final PlatformServer server) {
    }
}
