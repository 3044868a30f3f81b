/*
 * A real-name check screen. onCreate shows the order line from the intent extras and wires the
 * submit and close buttons. submit sends the trimmed name and ID number through PayApi.verifyId.
 * On success it clears SdkConfig.verifyId, opens SdkUserCenterActivity with the same type extra
 * and finishes; on failure it re-enables the button and shows the message. close, reached by the
 * close button and by Back, sends 204 to the pay callback when one is set, then finishes.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretra.xysdk.activity.SdkUserCenterActivity;
import com.lorretra.xysdk.config.PayApi;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.fragment.FragmentChangeListener;
import com.lorretra.xysdk.utils.SideTipUtils;

/**
 * 实名认证 before paying (XYSDK.showPayView when SdkConfig.needVerifyId()): shows the order (extras
 * subject, body, price in fen) and sends the name and resident ID number to the server. A pass
 * opens the pay page (SdkUserCenterActivity with this extra type) and closes this page; a refusal
 * shows the server's tip and stays. Closing the page cancels the pay (204 to the game).
 */
public class IDActivity extends Activity {

    private EditText nameEdit;
    private EditText idEdit;
    private View submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayId(this, "xy_activity_id"));
        // The price is in fen and shown with two decimals: 1999 gives "￥19.99", and a missing
        // price gives "￥0.00".
        Intent intent = getIntent();
        ((TextView) findViewById(ResourceUtils.getWidgetId(this, "tv_id_order"))).setText(intent.getStringExtra("subject")
                + "  " + intent.getStringExtra("body") + "  ￥" + String.format("%.2f", intent.getIntExtra("price", 0) / 100.0));
        nameEdit = findViewById(ResourceUtils.getWidgetId(this, "et_real_name"));
        idEdit = findViewById(ResourceUtils.getWidgetId(this, "et_id_number"));
        submitButton = findViewById(ResourceUtils.getWidgetId(this, "btn_id_submit"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(ResourceUtils.getWidgetId(this, "btn_id_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String idNumber = idEdit.getText().toString().trim();
        // Both fields must be non-empty after trimming, so input of only spaces is refused with a
        // tip and nothing is sent.
        if (name.isEmpty() || idNumber.isEmpty()) {
            SideTipUtils.showSideTipsById(this, "xy_tips_input_name_and_id");
            return;
        }
        // Disabled while the request runs so repeated taps send no second request; only a failure
        // turns it back on, because success leaves the page.
        submitButton.setEnabled(false);
        PayApi.verifyId(name, idNumber, new FragmentChangeListener.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // runOnUiThread makes the view and activity work below run on the UI thread,
                // whatever thread the callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkConfig.verifyId = false;
                        Intent intent = new Intent(IDActivity.this, SdkUserCenterActivity.class);
                        // Defaults to 1 when the starting intent had no type.
                        intent.putExtra("type", getIntent().getIntExtra("type", 1));
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitButton.setEnabled(true);
                        SideTipUtils.showSideTips(IDActivity.this, errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Closing without passing counts as a cancelled payment: 204 goes to the game before the page
     * ends, and with no callback the page just finishes.
     */
    private void close() {
        if (SdkConfig.payCallback != null) {
            SdkConfig.payCallback.onPayFinished(204);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so it takes the same path as the close button and still sends
        // 204.
        close();
    }
}
