/*
 * Sends payment-order requests for a chosen channel to the pay server and reports each outcome to
 * the caller's Handler as a Message whose what field is a numeric code. doPay maps an integer type
 * to a channel string, for types 0, 1, 3 and 6 records it in SdkConfig.channel, and dispatches to
 * a QR, H5, mobile or xypay request path. The QR, H5 and xypay paths each build a PaymentRequest
 * and post it on a new background thread, while doMobilePay runs the request through this class's
 * AsyncTask lifecycle, so one instance can be executed only once. A reply whose sign matches the
 * locally computed MD5 is forwarded under code 2030; otherwise the rc field selects the message,
 * and a successful order's number is stored in SdkConfig.orderNo.
 */
package com.lorretra.xysdk.tools;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.config.SdkConfig;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

    public final static String CHANNEL_XYPAY = "xypay";

    /**
     * 微信支付
     */
    public final static String CHANNEL_WECHAT = "wx_pay";
    /**
     * 微信二维码支付
     */
    public final static String CHANNEL_WECHAT_QR = "wx_pub_qr";

    /**
     * 支付宝支付
     */
    public final static String CHANNEL_ALIPAY = "ali_pay";
    /**
     * 支付宝二维码支付
     */
    public final static String CHANNEL_ALIPAY_QR = "alipay_qr";

    @SuppressWarnings("unused")
    public final static String CHANNEL_BFB = "bfb";
    @SuppressWarnings("unused")
    public final static String CHANNEL_QPAY = "qpay";
    /**
     * 银联
     */
    public final static String CHANNEL_UPACP = "upacp";



    /**
     * 二维码支付
     */
    public final static String CHANNEL_QR = "qr_pay";

    /**
     * 小运支付 类型
     */
    public final static String CHANNEL_XY = "xypay";

    /**
     * Receives every outcome from all paths, including messages sent from worker threads; each
     * path calls obtainMessage or sendEmptyMessage on it without a null check, so it must be set
     * through the constructor.
     */
    private Handler callerMsgHandler;

    /**
     * Uses the configured app id and ticket id "0", then executes this task; since execute runs on
     * this instance, the same PaymentTask cannot start a second mobile payment.
     */
    public void doMobilePay(String channelName, PaymentInfo paymentInfo) {
        String appid = SdkConfig.gameParam.getAppid();
        doMobilePay(channelName, paymentInfo, appid, "0");
    }

    public void doMobilePay(String channelName, PaymentInfo paymentInfo, String appid, String ticketId) {
        PaymentRequest pay = PaymentRequest.initPaymentRequest(channelName, paymentInfo, appid, ticketId);
        // execute starts the AsyncTask lifecycle: doInBackground posts the request off the main
        // thread, then onPostExecute parses the reply on the main thread.
        this.execute(pay);
    }

    /**
     * 执行支付
     * @param type 支付类型
     * @param paymentInfo 支付请求对象
     */
    public void doPay(int type, PaymentInfo paymentInfo){
        // "0" is the ticket id whenever none is given; every convenience overload in this class
        // passes the same value.
        String strTicketId = "0";
        doPay(type, paymentInfo, strTicketId);
    }

    public void doPay(int type, PaymentInfo paymentInfo, String strTicketId) {
        String strAppId;
        // A non-empty custom app id on the PaymentInfo overrides the configured one; null and
        // empty both fall back, since TextUtils.isEmpty treats them alike.
        if (!TextUtils.isEmpty(paymentInfo.getCustomAppId())) {
            // 支持自定义appId 支付
            strAppId = paymentInfo.getCustomAppId();
        } else {
            // 使用默认 appId 支付
            strAppId = SdkConfig.gameParam.getAppid();
        }
        doPay(type, paymentInfo, strAppId, strTicketId);
    }


    public void doPay(int type, PaymentInfo paymentInfo, String strAppId, String strTicketId){
        // Maps the type code to a channel: 0 xypay, 1 ali_pay, 3 wx_pay, 4 wx_pub_qr, 5 upacp, 6
        // qr_pay; any other value, such as 2, matches no case and sends no message. For example,
        // type 1 sets SdkConfig.channel to "ali_pay" and still goes through doWxH5Pay, the same
        // path as WeChat.
        switch (type){
            case 0:
                // Type 0 does not pass strAppId or strTicketId on; doXypay reads the configured
                // app id and uses ticket "0" itself.
                SdkConfig.channel = PaymentTask.CHANNEL_XYPAY;
                doXypay(PaymentTask.CHANNEL_XYPAY, paymentInfo);
                break;
            case 3:
                SdkConfig.channel = PaymentTask.CHANNEL_WECHAT;
                doWxH5Pay(PaymentTask.CHANNEL_WECHAT, paymentInfo, strAppId, strTicketId);
                break;
            case 1:
                SdkConfig.channel = PaymentTask.CHANNEL_ALIPAY;
                doWxH5Pay(PaymentTask.CHANNEL_ALIPAY, paymentInfo, strAppId, strTicketId);
                break;
            case 4:
                doQrPay(PaymentTask.CHANNEL_WECHAT_QR, paymentInfo, strAppId, strTicketId);
                break;
            case 5:
                // Type 5 goes through the AsyncTask path, so it must be the first execution of
                // this instance.
                doMobilePay(PaymentTask.CHANNEL_UPACP, paymentInfo, strAppId, strTicketId);
                break;
            case 6:
                SdkConfig.channel = PaymentTask.CHANNEL_QR;
                doQrPay(PaymentTask.CHANNEL_QR, paymentInfo, strAppId, strTicketId);
                break;
        }
    }

    public void doQrPay(String strChannel, PaymentInfo paymentInfo) {
        String strAppId = SdkConfig.gameParam.getAppid();
        String strTicketId = "0";
        doQrPay(strChannel, paymentInfo, strAppId, strTicketId);
    }

    /**
     * Runs the blocking HTTP call on a new thread and returns results only through
     * callerMsgHandler: success sends 22001 with the QR content from data.code, rc 3 sends 2029
     * with the server's msg, and rc -18 sends -18.
     */
    public void doQrPay(final String payChannel, final PaymentInfo paymentInfo, final String strAppId,
                        final String strTicketId) {
        // url 请求支付地址
        // jsonData 请求支付数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                PaymentRequest pay = PaymentRequest.initPaymentRequest(payChannel, paymentInfo, strAppId, strTicketId);
                String jsonData = pay.getJsonData();
                String url = SdkConfig.payUrl;
                String strResult = null;
                try {
                    // 返回 自定义支付渠道
                    strResult = HttpUtils.requestHttp(new URI(url), jsonData);
                    if (checkCustomPayChannel(strResult)) {
                        JSONObject jsonObject = new JSONObject(strResult);
                        // For a verified custom channel only the data field is forwarded, not the
                        // whole reply as in onPostExecute.
                        String strUrl = jsonObject.getString("data");
                        Message msg = callerMsgHandler.obtainMessage();
                        msg.obj = strUrl;
                        msg.what = 2030;
                        callerMsgHandler.sendMessage(msg);
                        return;
                    }

                    // 正常处理 支付逻辑
                    JSONObject jsonObject = new JSONObject(strResult);
                    // optInt returns 0 when rc is missing or not numeric, so such a reply falls to
                    // the success branch and must then carry data.orderno and data.code, or the
                    // parse throws into the catch.
                    int rc = jsonObject.optInt("rc");
                    Message msg = callerMsgHandler.obtainMessage();
                    if (rc == 3) {
                        String serverMsg = jsonObject.optString("msg");
                        msg.what = 2029;
                        msg.obj = serverMsg;
                    } else if (rc == -18) {
                        msg.what = -18;
                    } else {
                        // data is read as a string and parsed again, so it may arrive either as a
                        // nested object or as a JSON-encoded string; for data holding orderno "A1"
                        // and code "Q1", A1 becomes SdkConfig.orderNo and Q1 is sent with 22001.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        SdkConfig.orderNo = data.getString("orderno");
                        String qrUrl = data.getString("code");
                        msg.what = 22001;
                        msg.obj = qrUrl;
                    }
                    callerMsgHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply equal to " discount ticket error", leading space included, is not
                    // JSON and so lands here; it is matched exactly and reported as 3030, while
                    // every other failure, a null reply included, is reported as 3001.
                    if (strResult != null && strResult.equals(" discount ticket error")) {
                        // 优惠券错误
                        callerMsgHandler.sendEmptyMessage(3030);
                    } else {
                        callerMsgHandler.sendEmptyMessage(3001);
                    }

                }
            }
        }).start();
    }

    public void doWxH5Pay(String payChannel, PaymentInfo paymentInfo) {
        String strAppId = SdkConfig.gameParam.getAppid();
        String strTicketId = "0";
        doWxH5Pay(payChannel, paymentInfo, strAppId, strTicketId);
    }

    /**
     * Same flow as doQrPay, but it posts with HttpUtils.postJson to the URL string and, on
     * success, sends code 1989 with the whole parsed data object serialised back to a string.
     */
    public void doWxH5Pay(final String payChannel, final PaymentInfo paymentInfo, final String strAppId,
                          final String strTicketId) {
        // url 请求支付地址
        // jsonData 请求支付数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                PaymentRequest pay = PaymentRequest.initPaymentRequest(payChannel, paymentInfo, strAppId, strTicketId);
                String jsonData = pay.getJsonData();
                String url = SdkConfig.payUrl;
                String strResult = null;
                try {
                    strResult = HttpUtils.postJson(url, jsonData);
                    // 返回 自定义支付渠道
                    if (checkCustomPayChannel(strResult)) {
                        JSONObject jsonObject = new JSONObject(strResult);
                        String strUrl = jsonObject.getString("data");
                        Message msg = callerMsgHandler.obtainMessage();
                        msg.obj = strUrl;
                        msg.what = 2030;
                        callerMsgHandler.sendMessage(msg);
                        return;
                    }

                    // 正常处理 支付逻辑
                    JSONObject jsonObject = new JSONObject(strResult);
                    int rc = jsonObject.optInt("rc");
                    Message msg = callerMsgHandler.obtainMessage();
                    if (rc == 3) {
                        String serverMsg = jsonObject.optString("msg");
                        msg.what = 2029;
                        msg.obj = serverMsg;
                    } else if (rc == -18) {
                        msg.what = -18;
                    } else {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        SdkConfig.orderNo = data.getString("orderno");
                        msg.what = 1989;
                        msg.obj = data.toString();
                    }
                    callerMsgHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (strResult != null && strResult.equals(" discount ticket error")) {
                        // 优惠券错误
                        callerMsgHandler.sendEmptyMessage(3030);
                    } else {
                        callerMsgHandler.sendEmptyMessage(3001);
                    }

                }
            }
        }).start();
    }

    /**
     * Creates an order at SdkConfig.xyPayUrl rather than payUrl, using the JSON from
     * initXYPaymentRequest, and clears SdkConfig.orderNo before the thread starts. A null or empty
     * reply gives 3001, rc 5 gives 3002, any other non-zero rc or a parse failure gives 3003, and
     * rc 0 sends the full reply with 2003.
     */
    public void doXYPay(final PaymentInfo paymentInfo) {
        SdkConfig.orderNo = "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = callerMsgHandler.obtainMessage();

                try {
                    String jsonData = PaymentRequest.initXYPaymentRequest(paymentInfo);
                    String strUrl = SdkConfig.xyPayUrl;
                    String strResult = HttpUtils.postJson(strUrl, jsonData);
                    if (strResult == null || strResult.equals("")) {
                        callerMsgHandler.sendEmptyMessage(3001);
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(strResult);
                    // getInt, unlike the optInt used elsewhere, throws when rc is missing, so such
                    // a reply is reported as 3003.
                    int rc = jsonObject.getInt("rc");
                    if (rc == 5) {
                        callerMsgHandler.sendEmptyMessage(3002);
                        return;
                    } else if (rc != 0) {
                        callerMsgHandler.sendEmptyMessage(3003);
                        return;
                    }
                    // 创建订单成功
                    message.obj = strResult;
                    message.what = 2003;
                    callerMsgHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    callerMsgHandler.sendEmptyMessage(3003);
                }
            }
        }).start();
    }

    /**
     * 小运支付
     */
    public void doXypay(final String payChannel, final PaymentInfo paymentInfo) {
        // The app id always comes from the configured game parameters and the ticket is "0",
        // whatever the caller's PaymentInfo holds.
        final String strAppId = SdkConfig.gameParam.getAppid();
        final String strTicketId = "0";

        // url 请求支付地址
        // jsonData 请求支付数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                PaymentRequest pay = PaymentRequest.initPaymentRequest(payChannel, paymentInfo, strAppId, strTicketId);
                String jsonData = pay.getJsonData();
                String url = SdkConfig.payUrl;
                String strResult = null;
                try {
                    strResult = HttpUtils.postJson(url, jsonData);
                    // 正常处理 支付逻辑
                    JSONObject jsonObject = new JSONObject(strResult);

                    Message msg = callerMsgHandler.obtainMessage();
                    // This path has no rc 3 branch and no custom-channel check: any rc other than
                    // -18, a missing one included, is taken as success and must carry
                    // data.orderno.
                    int rc = jsonObject.optInt("rc");
                    if (rc == -18) {
                        msg.what = -18;
                    } else {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        SdkConfig.orderNo = data.getString("orderno");
                        // The raw data string is sent with 2031, while orderno is read from the
                        // parsed copy.
                        msg.obj = jsonObject.getString("data");
                        msg.what = 2031;
                    }
                    callerMsgHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (strResult != null && strResult.equals(" discount ticket error")) {
                        // 优惠券错误
                        callerMsgHandler.sendEmptyMessage(3030);
                    } else {
                        callerMsgHandler.sendEmptyMessage(3001);
                    }

                }
            }
        }).start();
    }



    public PaymentTask(Handler msgHandler) {
        callerMsgHandler = msgHandler;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(PaymentRequest... params) {
        String strResult = null;
        // Only the first request is used; doMobilePay always passes exactly one.
        PaymentRequest pay = params[0];
        Gson gson = new Gson();
        // Here Gson serialises the request from its fields, whereas the thread paths use
        // PaymentRequest.getJsonData.
        String jsonData = gson.toJson(pay);
        String url = SdkConfig.payUrl;
        try {
            strResult = HttpUtils.postJson(url, jsonData);
        } catch (Exception e) {
            e.printStackTrace();
            // The error is sent from the background thread and the task is then cancelled; a
            // cancelled AsyncTask calls onCancelled instead of onPostExecute, so no second message
            // follows the 3001.
            callerMsgHandler.sendEmptyMessage(3001);
            cancel(true);
        }

        return strResult;
    }

    @Override
    protected void onPostExecute(String result) {
        // checkCustomPayChannel returns false for any reply it cannot parse, so ordinary replies
        // reach the rc handling below.
        if (checkCustomPayChannel(result)) {
            Message msg = callerMsgHandler.obtainMessage();
            msg.obj = result;
            msg.what = 2030;
            callerMsgHandler.sendMessage(msg);
            return;
        }

        try {
            Message msg = callerMsgHandler.obtainMessage();
            JSONObject jsonObject = new JSONObject(result);
            int rc = jsonObject.optInt("rc");
            if (rc == 3) {
                String serverMsg = jsonObject.optString("msg");
                msg.what = 2029;
                msg.obj = serverMsg;
            } else if (rc == -18) {
                msg.what = -18;
            } else {
                // The order number here is the top-level id field, not data.orderno as in the
                // thread paths, and the whole reply goes out with 2002.
                SdkConfig.orderNo = jsonObject.getString("id");
                msg.what = 2002;
                msg.obj = result;
            }
            callerMsgHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            if (result != null && result.equals(" discount ticket error")) {
                callerMsgHandler.sendEmptyMessage(3030);
            } else {
                callerMsgHandler.sendEmptyMessage(3001);
            }
        }
    }

    /**
     * 检测 自定义支付渠道 字段
     */
    private boolean checkCustomPayChannel(String strData) {
        try {
            JSONObject jsonObject = new JSONObject(strData);
            JSONObject data = new JSONObject(jsonObject.getString("data"));
            String sign = data.getString("sign");
            String orderno = data.getString("orderno");
            if (!TextUtils.isEmpty(sign)
                    && !TextUtils.isEmpty(orderno)) {
                // 生成sign
                data.remove("sign");
                String jsonString = data.toString();
                String appsecret = SdkConfig.gameParam.getAppsecret();
                jsonString = jsonString + appsecret;
                String localSign = Md5Utils.get32MD5Str(jsonString);
                if (localSign.equals(sign)) {
                    // true　表示订单验证成功
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
