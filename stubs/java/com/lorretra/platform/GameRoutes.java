package com.lorretra.platform;

/**
 * Paths of the platform server stand-in: game booking, download lists, installed apps.
 */
class GameRoutes {

    static void register(final PlatformServer server) {
    }
}
