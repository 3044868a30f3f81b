package com.lorretra.platform;

import org.json.JSONObject;

/**
 * Stand-in for the platform's H5 charge web page (IntentUtils.getH5ChargeWebIntent): extra url
 * holds the order's data JSON with its orderno; answers as PayPageStandIn says.
 */
public class H5ChargeWebActivity extends PayPageStandIn {

    @Override
    protected String given() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected String orderNo(String given) throws Exception {
        return new JSONObject(given).optString("orderno");
    }
}
