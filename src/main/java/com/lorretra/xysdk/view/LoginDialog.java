/*
 * An activity used as a login dialog. onCreate wires the login button, login checks the fields and
 * calls PayApi.accountLogin, and the answer is handled on the UI thread. Success stores the
 * returned base info in SdkConfig, saves the account for auto-login, marks the login valid,
 * reports 200 and finishes with RESULT_OK. Failure only shows the message. Back reports 201 before
 * closing.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.config.PayApi;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.AutoLoginUtils;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.fragment.FragmentChangeListener;
import com.lorretra.xysdk.utils.SideTipUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account login: account and password → PayApi.accountLogin; signed in, the account is saved
 * for auto-login, the game's LoginCallbackListener gets 200 and the dialog closes. A refusal shows
 * the server's message and the dialog stays; Back closes it with 201 (login failed).
 */
public class LoginDialog extends Activity {

    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayId(this, "xysdk_login_dialog"));
        accountEdit = (EditText) findViewById(ResourceUtils.getWidgetId(this, "xysdk_login_account"));
        passwordEdit = (EditText) findViewById(ResourceUtils.getWidgetId(this, "xysdk_login_password"));
        findViewById(ResourceUtils.getWidgetId(this, "xysdk_login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Reported before super closes the activity, so the game learns that the login ended
        // without success.
        SdkConfig.onLoginCallback(201);
        super.onBackPressed();
    }

    private void login() {
        // The account is trimmed, but the password is taken as typed, so leading or trailing
        // spaces stay part of it.
        final String userName = accountEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();
        // If either field is empty, a tip is shown and nothing is sent; a password of only spaces
        // passes this check.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            SideTipUtils.showSideTipsById(this, "xysdk_login_empty");
            return;
        }
        PayApi.accountLogin(userName, password, new FragmentChangeListener.ResultCallback<String>() {
            @Override
            public void onSuccess(final String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A reply that is not valid JSON is only printed; the steps below
                            // still save the account and report 200.
                            SdkConfig.syncBaseInfo(new JSONObject(data));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The account is saved and the login marked valid before the 200 callback
                        // runs, and the result is set before finish.
                        AutoLoginUtils.saveAccount(userName, password);
                        XYSDK.setLoginValid();
                        SdkConfig.onLoginCallback(200);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog stays open for another try; the error code is not used.
                        SideTipUtils.showSideTips(LoginDialog.this, errorMessage);
                    }
                });
            }
        });
    }
}
