package com.pingplusplus.android;

import com.lorretra.platform.PayPageStandIn;

import org.json.JSONObject;

/**
 * Stand-in for the Ping++ payment plug-in's page (IntentUtils.getPingPPIntent): extra
 * com.pingplusplus.android.PaymentActivity.CHARGE holds the charge JSON, whose id is the order
 * number; answers as PayPageStandIn says.
 */
public class PaymentActivity extends PayPageStandIn {

    @Override
    protected String given() {
        return getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
    }

    @Override
    protected String orderNo(String given) throws Exception {
        return new JSONObject(given).optString("id");
    }
}
