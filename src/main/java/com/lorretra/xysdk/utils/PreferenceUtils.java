package com.lorretra.xysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Values kept in the SDK's SharedPreferences.
 */
public class PreferenceUtils {
    private static final String NAME = "xysdk_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * True while the popup of this key has been shown fewer than displayCount times today; a true
     * answer counts as one more show.
     */
    public static boolean needShowPopupWindowToday(Context context, String key, int displayCount) {
        SharedPreferences sp = prefs(context);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // The day is local yyyyMMdd. A stored day other than today restarts the count at 0.
        int shown = today.equals(sp.getString(key + "_day", "")) ? sp.getInt(key + "_count", 0) : 0;
        // A displayCount of 0 or less never shows the popup.
        if (shown >= displayCount) {
            return false;
        }
        // apply writes to disk later, but the in-memory value changes at once, so a second call
        // the same day sees the new count.
        sp.edit().putString(key + "_day", today).putInt(key + "_count", shown + 1).apply();
        return true;
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }
}
