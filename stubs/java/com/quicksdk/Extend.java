package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.UserInfo;

/**
 * Stand-in for the host framework's plug-in caller: logs what it gets.
 */
public class Extend {

    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public void callPlugin(Activity activity, int pluginCode, UserInfo userInfo) {
        Log.d("QuickSDK", "callPlugin " + pluginCode + " uid=" + userInfo.getUID());
    }
}
