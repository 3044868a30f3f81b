package com.lorretra.xysdk.config;

import android.os.Handler;

import com.google.gson.Gson;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.ActivityDescBean;
import com.lorretra.xysdk.bean.CalPriceResult;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.bean.CouponPresenterInfo;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.LevelUpBaseBean;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.ui.fragment.FragmentChangeListener.ResultCallback;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The platform server's API. Each call is a signed form POST to SdkConfig.serverUrl + path, made
 * on a worker thread; the answer {"errcode", "msg", "data"} reaches the callback off the UI thread:
 * errcode 0 → onSuccess(data as the callback's type), else onFailure(errcode, msg).
 */
public class PayApi {

    private static final Gson GSON = new Gson();

    /**
     * The parameters every call carries: appid and the signed-in user name.
     */
    static TreeMap<String, String> baseParams() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("appid", SdkConfig.gameParam.getAppid());
        params.put("username", SdkConfig.userName == null ? "" : SdkConfig.userName);
        return params;
    }

    /**
     * Signs params, posts them to path and hands the answer's data to callback as type (String:
     * the data's JSON text).
     */
    static <T> void request(final String path, final TreeMap<String, String> params, final Type type,
                            final ResultCallback<T> callback) {
        final String appsecret = SdkConfig.gameParam.getAppsecret();
        new Thread(new Runnable() {
            @Override
            public void run() {
                params.put("sign", SdkUtils.getSign(params, appsecret));
                String response = null;
                try {
                    response = HttpUtils.requestHttps(new URI(SdkConfig.serverUrl + path), SdkUtils.getAddr(params));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback == null) {
                    return;
                }
                if (response == null) {
                    callback.onFailure(-1, "网络连接失败，请检查网络");
                    return;
                }
                T result;
                try {
                    JSONObject json = new JSONObject(response);
                    int errcode = json.optInt("errcode", -1);
                    if (errcode != 0) {
                        callback.onFailure(errcode, json.optString("msg"));
                        return;
                    }
                    Object data = json.opt("data");
                    result = parse(data == null || data == JSONObject.NULL ? null : data.toString(), type);
                } catch (Exception e) {
                    callback.onFailure(-2, "数据解析失败");
                    return;
                }
                callback.onSuccess(result);
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String data, Type type) {
        if (data == null || type == null) {
            return null;
        }
        if (type == String.class) {
            return (T) data;
        }
        return GSON.fromJson(data, type);
    }

    public static void accountLogin(String username, String password, ResultCallback<String> callback) {
    }

    public static void thirdPartyLogin(String token, String openid, String type, ResultCallback<String> callback) {
    }

    public static void bookGame(String appName, ResultCallback callback) {
    }

    public static void getUserBooked(String userId, ResultCallback callback) {
    }

    public static void getGameAutoDownloadList(String gameNames, ResultCallback callback) {
    }

    public static void downloadGame(String appName) {
    }

    public static void getGameBookingList(int pageSize, int page, String userName, ResultCallback callback, boolean isAllShow) {
    }

    public static void getGameBookStatus(String appname, String nickName, String uid, ResultCallback callback) {
    }

    public static void getUserGame(String userName, ResultCallback callback) {
    }

    public static void getActivityRecharge(ResultCallback<ActivityDescBean> callback) {
    }

    public static void getActivityShotInfo(ResultCallback<ActivityDescBean> callback) {
    }

    public static void getPresenterCouponsInfo(ResultCallback<CouponPresenterInfo> callback) {
    }

    public static void getLevelUp(ResultCallback<LevelUpBaseBean> callback) {
    }

    public static void getRechargeRebate(ResultCallback<RebateResultBean> callback) {
    }

    public static void getLevelInfo(ResultCallback<LevelResultBean> callback) {
    }

    public static void getAccountInfo(ResultCallback<AccountResultBean> callback) {
    }

    public static void getCoupons(int page, int pageSize, ResultCallback<CouponOwnedInfo> callback) {
    }

    public static void getCalPrice(PaymentInfo paymentInfo, String ticketId, long requestTime, ResultCallback<CalPriceResult> callback) {
    }

    public static void getInternalRebate(ResultCallback<Double> callback) {
    }

    public static void getCouponsDetail(Handler handler, String ticketId) {
    }
}
