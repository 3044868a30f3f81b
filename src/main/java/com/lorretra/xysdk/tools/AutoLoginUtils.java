/*
 * Keeps auto-login state in the SharedPreferences file xysdk_auto_login, reached through
 * SdkConfig.context, which must be set before any method here runs. An account password lives
 * under pwd_ plus its name, or under enc_ plus its name once encoded. getFirstPassword reads
 * either form for the name stored as last_user. Third-party logins are stored per type under the
 * tp_token_, tp_openid_ and tp_type_ keys. login_type selects which kind the next auto-login uses.
 */
package com.lorretra.xysdk.tools;

import android.content.SharedPreferences;
import android.util.Base64;

import com.lorretra.xysdk.config.SdkConfig;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Saved logins for auto-login, in SharedPreferences: the last account with its password (saved
 * plain, encoded by encryptPassWord at the next init) and the saved third-party logins (types 1, 2).
 */
public class AutoLoginUtils {

    /**
     * The account name follows the prefix, so each account has its own password entry in one of
     * the two forms.
     */
    private static final String PLAIN = "pwd_";
    private static final String ENCODED = "enc_";

    /**
     * Name of the session's login.
     */
    public static String loginName;

    private static SharedPreferences prefs() {
        return SdkConfig.context.getApplicationContext().getSharedPreferences("xysdk_auto_login", 0);
    }

    /**
     * Saves an account that signed in: the next auto-login uses it.
     */
    public static void saveAccount(String userName, String password) {
        loginName = userName;
        // login_type 0 makes the next auto-login use this account rather than a saved third-party
        // login. apply writes in the background.
        prefs().edit().putString(PLAIN + userName, password).putString("last_user", userName)
                .putBoolean("auto_login", true).putInt("login_type", 0).apply();
    }

    public static void resetThirdPartyInfo() {
        // Clears only the in-memory name. Stored third-party entries stay until
        // clearAllThirdPartyInfo.
        loginName = null;
    }

    public static void clearAllThirdPartyInfo() {
        SharedPreferences.Editor editor = prefs().edit();
        // Only types 1 and 2 are removed. Entries under any other type number stay.
        for (int type = 1; type <= 2; type++) {
            editor.remove("tp_token_" + type).remove("tp_openid_" + type).remove("tp_type_" + type);
        }
        editor.apply();
    }

    public static void setLastLoginUserName(String userName) {
        prefs().edit().putString("last_user", userName).apply();
    }

    /**
     * Encodes the passwords still saved plain.
     */
    public static void encryptPassWord() {
        SharedPreferences.Editor editor = prefs().edit();
        // Iterates a snapshot of the stored entries while the edits collect in the editor, which
        // applies them all at once at the end. If an account already has an enc_ entry and was
        // saved plain again, the newer plain password replaces it.
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getKey().startsWith(PLAIN)) {
                String name = entry.getKey().substring(PLAIN.length());
                byte[] bytes = String.valueOf(entry.getValue()).getBytes(StandardCharsets.UTF_8);
                // Example: pwd_alice = "abc" becomes enc_alice = "YWJj", and pwd_alice is removed.
                editor.putString(ENCODED + name, Base64.encodeToString(bytes, Base64.NO_WRAP)).remove(entry.getKey());
            }
        }
        editor.apply();
    }

    /**
     * The last account that signed in ("" after a logout).
     */
    public static String getFirstName() {
        // Also refreshes loginName from storage, so it matches last_user after each call.
        loginName = prefs().getString("last_user", "");
        return loginName;
    }

    public static String getFirstPassword() {
        String name = prefs().getString("last_user", "");
        String encoded = prefs().getString(ENCODED + name, null);
        // The encoded form wins when both exist. With neither form, or with no last_user, the
        // result is "".
        if (encoded != null) {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        }
        return prefs().getString(PLAIN + name, "");
    }

    public static boolean isAutoLogin() {
        return prefs().getBoolean("auto_login", false);
    }

    public static void setAutoLogin(boolean autoLogin) {
        prefs().edit().putBoolean("auto_login", autoLogin).apply();
    }

    public static void setAccountAutoLogin() {
        prefs().edit().putInt("login_type", 0).apply();
    }

    /**
     * 0 account login, 1 or 2 a saved third-party login.
     */
    public static int getAutoLoginType() {
        // Defaults to 0, account login, when nothing has been saved.
        return prefs().getInt("login_type", 0);
    }

    public static String getThirdPartyToken(int loginType) {
        // Each of these lookups answers "" when no login of that type is stored.
        return prefs().getString("tp_token_" + loginType, "");
    }

    public static String getThirdPartyOpenId(int loginType) {
        return prefs().getString("tp_openid_" + loginType, "");
    }

    public static String getThirdPartyLoginType(int loginType) {
        return prefs().getString("tp_type_" + loginType, "");
    }
}
