package com.quicksdk.ex;

import android.util.Log;

/**
 * Stand-in for the host framework's error printer: logs what it gets.
 */
public class ExUtils {
    public static void printThrowableInfo(Throwable t) {
        Log.e("QuickSDK", "error", t);
    }
}
