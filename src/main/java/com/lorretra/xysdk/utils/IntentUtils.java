package com.lorretra.xysdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorretra.xysdk.config.SdkConfig;

/**
 * Intents and prompts of the SDK's outside pages.
 */
public class IntentUtils {

    /**
     * The QR prompt, only when the init answer asks for one (its text in SdkConfig.qrCode).
     */
    public static void checkAndShowQrCode() {
        // A null or empty qrCode shows nothing.
        if (TextUtils.isEmpty(SdkConfig.qrCode)) {
            return;
        }
        // A dialog needs an activity window, so SdkConfig.context must be an activity when this
        // runs.
        new AlertDialog.Builder(SdkConfig.context).setTitle("扫码关注").setMessage(SdkConfig.qrCode)
                .setPositiveButton("知道了", null).show();
    }

    /**
     * Asks the user to bind a phone to userName before signing in.
     */
    public static void showBindPhoneDialog(Activity activity, String from, String action, String userName, boolean flag) {
        // This only informs the user; the button just closes the prompt.
        new AlertDialog.Builder(activity).setTitle("绑定手机").setMessage("账号" + userName + "尚未绑定手机，请绑定手机后再登录")
                .setPositiveButton("知道了", null).show();
    }

    /**
     * The Ping++ payment plug-in's page for charge (the charge JSON); it answers with a pay_result
     * extra: success, fail, cancel or invalid.
     */
    public static Intent getPingPPIntent(Context context, String charge) {
        Intent intent = new Intent();
        // setClassName with a Context takes that context's package, so the activity must be
        // declared in this app.
        intent.setClassName(context, "com.pingplusplus.android.PaymentActivity");
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
        return intent;
    }

    /**
     * The platform's H5 charge page for url (the order's data), extra being the app id; it answers
     * with a pay_result extra like the Ping++ page.
     */
    public static Intent getH5ChargeWebIntent(Context context, String url, String extra) {
        Intent intent = new Intent();
        // This is resolved in this app's own package, like the Ping++ page.
        intent.setClassName(context, "com.lorretra.platform.H5ChargeWebActivity");
        intent.putExtra("url", url);
        intent.putExtra("extra", extra);
        return intent;
    }

    /**
     * The web pay page at url (SdkConfig.h5Url) for data (the order's data JSON, with its orderno);
     * it answers with a pay_result extra like the Ping++ page.
     */
    public static Intent getH5PayWebIntent(Context context, String data, String url) {
        Intent intent = new Intent();
        // This is resolved in this app's own package, like the pages above.
        intent.setClassName(context, "com.lorretra.platform.H5PayWebActivity");
        intent.putExtra("data", data);
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * Opens the platform's app market on the detail page of app id, telling it where the user came
     * from.
     */
    public static void startMarketAppDetails(Context context, String id, String from, String source, String flag) {
        // If no installed app handles market: links, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        intent.putExtra("from", from);
        intent.putExtra("source", source);
        intent.putExtra("flag", flag);
        // NEW_TASK lets a non-activity context start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens url in the default browser.
     */
    public static void startDefWebView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context start the page. If no app handles the url's scheme,
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
