/*
 * Shows short toasts, either at the default position or centred, from given text or from a string
 * resource looked up by name through AmountUtils.getString.
 */
package com.lorretra.xysdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short tips over the current screen; the *ById forms take a string resource NAME.
 */
public class SideTipUtils {

    public static void showSideTips(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSideTipsById(Context context, String stringName) {
        showSideTips(context, AmountUtils.getString(context, stringName));
    }

    public static void showCenterTips(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Centres the toast with no offset instead of using the system's default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showCenterTipsById(Context context, String stringName) {
        showCenterTips(context, AmountUtils.getString(context, stringName));
    }
}
