package com.lorretra.xysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Intents and prompts of the SDK's outside pages.
 */
public class IntentUtils {

    public static void checkAndShowQrCode() {
    }

    public static void showBindPhoneDialog(Activity activity, String from, String action, String userName, boolean flag) {
    }

    public static Intent getPingPPIntent(Context context, String charge) {
        return null;
    }

    public static Intent getH5ChargeWebIntent(Context context, String url, String extra) {
        return null;
    }

    public static Intent getH5PayWebIntent(Context context, String data, String url) {
        return null;
    }

    public static void startMarketAppDetails(Context context, String id, String from, String source, String flag) {
    }

    public static void startDefWebView(Context context, String url) {
    }
}
