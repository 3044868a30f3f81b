package com.quicksdk.ex;

import android.util.Log;

/**
 * Stand-in for the host framework's error collector: logs what it gets.
 */
public class ExCollector {
    public static void reportError(Throwable e, ExNode node) {
        Log.e("QuickSDK", "reportError " + node, e);
    }
}
