package com.lorretra.platform;

import android.content.Intent;

import org.json.JSONObject;

/**
 * Stand-in for the web pay page (IntentUtils.getH5PayWebIntent): shows the page address (extra
 * url, SdkConfig.h5Url) and the order's data (extra data, with its orderno); answers as
 * PayPageStandIn says, except that leaving it by back answers no result (RESULT_CANCELED).
 */
public class H5PayWebActivity extends PayPageStandIn {

    @Override
    protected String given() {
        return getIntent().getStringExtra("url") + "\n" + getIntent().getStringExtra("data");
    }

    @Override
    protected String orderNo(String given) throws Exception {
        return new JSONObject(given.substring(given.indexOf('\n') + 1)).optString("orderno");
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
