package com.lorretra.platform;

/**
 * Paths of the platform server stand-in: init, pay-item list, sign-in, third-party sign-in, logout, statistics.
 */
class LoginRoutes {

    static void register(final PlatformServer server) {
    }
}
