/*
 * Handles the server's answer to a saved third-party sign-in, running either outcome on the
 * activity's UI thread. On success the account JSON is loaded into SdkConfig and its user name is
 * copied to AutoLoginUtils.loginName. The user is then either sent to the bind-phone dialog with
 * login marked invalid, or marked valid with the game told 200. On failure, login is only marked
 * invalid.
 */
package com.lorretra.xysdk;

import android.app.Activity;

import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.AutoLoginUtils;
import com.lorretra.xysdk.ui.fragment.FragmentChangeListener;
import com.lorretra.xysdk.utils.IntentUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a saved third-party login (XYSDK.checkLoginToken): like the account login, the
 * account must bind a phone first or is signed in.
 */
public class ThirdPartyLoginCallback extends FragmentChangeListener.ResultCallback<String> {

    private final Activity activity;
    private final String type;

    public ThirdPartyLoginCallback(Activity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onSuccess(final String data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A parse error is only printed; the steps below still run with whatever
                    // SdkConfig already held.
                    SdkConfig.syncBaseInfo(new JSONObject(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AutoLoginUtils.loginName = SdkConfig.userName;
                if (SdkConfig.isShowBindPhoneDialog()) {
                    IntentUtils.showBindPhoneDialog(activity, type, "login", AutoLoginUtils.loginName, true);
                    XYSDK.setLoginInvalid();
                } else {
                    XYSDK.setLoginValid();
                    SdkConfig.onLoginCallback(200);
                }
            }
        });
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XYSDK.setLoginInvalid();
            }
        });
    }
}
