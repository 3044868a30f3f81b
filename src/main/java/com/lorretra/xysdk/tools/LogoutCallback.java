package com.lorretra.xysdk.tools;

/**
 * Called from the worker thread once the logout request is done.
 */
public interface LogoutCallback {
    void success();
}
