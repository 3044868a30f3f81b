package com.lorretra.xysdk.tools;

import com.google.gson.Gson;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.config.SdkConfig;

import java.util.TreeMap;

/**
 * The JSON body of a pay order request: the order, the pay channel, the coupon ("0" = none) and
 * a sign over all of them (SdkUtils.getSign of the sorted fields with the app secret), so the
 * server can check it.
 */
public class PaymentRequest {

    /**
     * Gson writes these fields under their own names, so renaming one changes the JSON key the
     * server reads.
     */
    private String appid;
    private String username;
    private String channel;
    private int amount;
    private String subject;
    private String body;
    private String tradeno;
    private String custominfo;
    private String rolename;
    private String ticketid;
    /**
     * sign is written into the JSON but is not part of the map it signs.
     */
    private String sign;

    public static PaymentRequest initPaymentRequest(String channel, PaymentInfo paymentInfo, String appid, String ticketId) {
        PaymentRequest request = new PaymentRequest();
        // text turns null into "". Gson leaves null fields out by default, and this keeps the
        // signed value and the written value the same.
        request.appid = text(appid);
        request.username = text(SdkConfig.userName);
        request.channel = text(channel);
        // Signed in decimal form: amount 600 is signed as "600".
        request.amount = paymentInfo.getAmount();
        request.subject = text(paymentInfo.getProductName());
        request.body = text(paymentInfo.getProductBody());
        request.tradeno = text(paymentInfo.getTradeno());
        request.custominfo = text(paymentInfo.getCustomInfo());
        request.rolename = text(paymentInfo.getRoleName());
        request.ticketid = text(ticketId);
        // The TreeMap sorts the keys (amount, appid, body, channel and so on). It must hold
        // exactly the field values, so a new field belongs in both places.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("appid", request.appid);
        params.put("username", request.username);
        params.put("channel", request.channel);
        params.put("amount", String.valueOf(request.amount));
        params.put("subject", request.subject);
        params.put("body", request.body);
        params.put("tradeno", request.tradeno);
        params.put("custominfo", request.custominfo);
        params.put("rolename", request.rolename);
        params.put("ticketid", request.ticketid);
        // SdkConfig.gameParam must be set before any order is built.
        request.sign = SdkUtils.getSign(params, SdkConfig.gameParam.getAppsecret());
        return request;
    }

    /**
     * The body of a balance (xypay) order: the configured app id, no coupon.
     */
    public static String initXYPaymentRequest(PaymentInfo paymentInfo) {
        // Ticket "0" means no coupon.
        return initPaymentRequest(PaymentTask.CHANNEL_XY, paymentInfo, SdkConfig.gameParam.getAppid(), "0").getJsonData();
    }

    public String getJsonData() {
        return new Gson().toJson(this);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
