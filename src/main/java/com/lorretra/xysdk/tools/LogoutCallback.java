package com.lorretra.xysdk.tools;

/**
 * Called from the worker thread once the logout request is done, or has failed.
 */
public interface LogoutCallback {
    /**
     * Runs on the worker thread, so post to the main thread before touching views.
     */
    void success();

    /**
     * The logout request could not be sent; the user is signed out here all the same.
     */
    default void failure() {
    }
}
