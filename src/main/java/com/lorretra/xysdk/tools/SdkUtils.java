package com.lorretra.xysdk.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request signatures, request bodies, the server's answer check and the values that identify
 * this install (channel, versions).
 */
public class SdkUtils {

    /**
     * "k1=v1&k2=v2…" in the map's order, then the app secret, as MD5.
     */
    public static String getSign(Map<String, String> params, String appsecret) {
        // The pairs are signed in the map's iteration order, so the server has to join them in the
        // same order; a null value is signed as empty. For example, {a=1, b=null} with secret "s"
        // gives MD5 of "a=1&b=s".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            append(sb, entry.getKey(), entry.getValue());
        }
        // The secret follows the last pair directly, with no separator.
        return Md5Utils.get32MD5Str(sb + appsecret);
    }

    /**
     * The form body of a request: "k1=v1&k2=v2…", URL-encoded.
     */
    public static String getAddr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The body is encoded, but getSign works on the raw values, so a signature must
                // come from the same map before encoding.
                String value = entry.getValue() == null ? "" : entry.getValue();
                append(sb, URLEncoder.encode(entry.getKey(), "UTF-8"), URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * The signature of a parameter list, in the list's order (same form as getSign).
     */
    public static String getContentSignature(List<ParamPair> params, String appsecret) {
        StringBuilder sb = new StringBuilder();
        for (ParamPair param : params) {
            append(sb, param.getName(), param.getValue());
        }
        return Md5Utils.get32MD5Str(sb + appsecret);
    }

    private static void append(StringBuilder sb, String key, String value) {
        // There is no '&' before the first pair, and an empty map gives "".
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append('=').append(value == null ? "" : value);
    }

    /**
     * True when the server answered with errcode 0. Otherwise, when notify is set, the handler
     * gets message 5 (no answer) or 2 (refused).
     */
    public static boolean parseHttpResponse(Handler handler, String response, boolean notify) {
        int what;
        // A null or empty answer counts as no answer.
        if (TextUtils.isEmpty(response)) {
            what = 5;
        } else {
            try {
                // A missing errcode reads as -1, so the answer counts as refused (2). Text that is
                // not JSON counts as no answer (5).
                if (new JSONObject(response).optInt("errcode", -1) == 0) {
                    return true;
                }
                what = 2;
            } catch (JSONException e) {
                what = 5;
            }
        }
        // The handler never hears of a success.
        if (notify && handler != null) {
            handler.sendEmptyMessage(what);
        }
        return false;
    }

    /**
     * Device type the server assigns to this game ("path" of the init answer), "mobile" when none.
     */
    public static String getDeviceType(String path) {
        return TextUtils.isEmpty(path) ? "mobile" : path;
    }

    /**
     * Distribution channel: the application's meta-data XY_CHANNEL, "default" when absent.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // The value is read with get(), not getString(), because a numeric value in the
            // manifest is stored as a number; String.valueOf turns either kind into text.
            if (meta != null && meta.get("XY_CHANNEL") != null) {
                return String.valueOf(meta.get("XY_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the package cannot be found, the channel falls back to "default".
            e.printStackTrace();
        }
        return "default";
    }

    /**
     * Channel of the host device (system property ro.lorretra.channel), "" when not set.
     */
    public static String getLorretraChannel() {
        return PlatformUtils.getprop("ro.lorretra.channel", "");
    }

    /**
     * Version of the host system (system property ro.build.version.release).
     */
    public static String getRoVersion() {
        return PlatformUtils.getprop("ro.build.version.release", "");
    }

    public static boolean isApkDebugable(Context context) {
        // A null context counts as not debuggable.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
