package com.lorretra.xysdk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.lorretra.xysdk.config.SdkConfig;

/**
 * The forced update the init answer may ask for: a prompt that cannot be dismissed, whose button
 * opens the new version's download address.
 */
public class UpdateManager {

    private static AlertDialog dialog;

    public static void checkAndShowForceUpdate(final Activity activity) {
        // Without a download address, no prompt is shown.
        if (TextUtils.isEmpty(SdkConfig.forceUpdateUrl)) {
            return;
        }
        // The address is taken when the prompt opens, so a later change to
        // SdkConfig.forceUpdateUrl does not reach the button.
        final String url = SdkConfig.forceUpdateUrl;
        dialog = new AlertDialog.Builder(activity)
                .setTitle("版本更新")
                .setMessage("发现新版本，请更新后继续游戏")
                .setCancelable(false)
                .setPositiveButton("立即更新", null)
                .show();
        // set here so that the button does not close the prompt
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt stays open behind the browser, and back cannot dismiss it, so the
                // game stays blocked on return.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    /**
     * Calling this more than once does nothing after the first call.
     */
    public static void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
