package com.quicksdk.net;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

/**
 * Stand-in for the host framework's login confirmation: a user with a UID and a token is
 * confirmed and handed to the login notifier's onSuccess.
 */
public class Connect {

    private static final Connect INSTANCE = new Connect();

    public static Connect getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, UserInfo userInfo, LoginNotifier loginNotifier) {
        Log.d("QuickSDK", "confirm login uid=" + userInfo.getUID());
        if (loginNotifier == null) {
            return;
        }
        if (TextUtils.isEmpty(userInfo.getUID()) || TextUtils.isEmpty(userInfo.getToken())) {
            loginNotifier.onFailed("登录验证失败", "");
        } else {
            loginNotifier.onSuccess(userInfo);
        }
    }
}
