package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.config.SdkConfig;

import java.net.URI;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Asks the server for an order's state on its own thread, a bounded number of times one second
 * apart: paid → onSuccess, still unpaid after the last ask → onTimeout. An order of a custom pay
 * channel is paid outside the SDK, so it is asked about for longer than a balance order.
 */
public class OrderQueryTask {

    private static final long INTERVAL_MS = 1000;

    private final String orderNo;
    private final String appid;
    private final String appsecret;
    private final int attempts;
    private OrderQueryListener listener;

    public OrderQueryTask(String orderNo, String appid, String appsecret, boolean customChannel) {
        this.orderNo = orderNo;
        this.appid = appid;
        this.appsecret = appsecret;
        // The first ask is immediate and later asks wait one second each. 30 asks span about 29 s
        // plus request times; 5 asks span about 4 s.
        this.attempts = customChannel ? 30 : 5;
    }

    public void setListener(OrderQueryListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < attempts; i++) {
                    if (i > 0) {
                        try {
                            Thread.sleep(INTERVAL_MS);
                        } catch (InterruptedException e) {
                            // Interruption ends the task without calling either listener.
                            return;
                        }
                    }
                    if (isPaid()) {
                        // Listeners are called on the worker thread, not the main thread.
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.onTimeout();
                }
            }
        }).start();
    }

    private boolean isPaid() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("appid", appid);
        params.put("orderno", orderNo);
        // sign is added after it is computed, so it covers only appid and orderno, taken in key
        // order.
        params.put("sign", SdkUtils.getSign(params, appsecret));
        try {
            String response = HttpUtils.requestHttps(new URI(SdkConfig.serverUrl + "/pay/order"), SdkUtils.getAddr(params));
            JSONObject json = new JSONObject(response);
            // A null or malformed response throws here and counts as unpaid, so the next ask
            // retries it.
            return json.optInt("errcode", -1) == 0 && json.getJSONObject("data").optBoolean("paid");
        } catch (Exception e) {
            return false;
        }
    }

    public static interface OrderQueryListener {
        void onSuccess();

        void onTimeout();
    }
}
