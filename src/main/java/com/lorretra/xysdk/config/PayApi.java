package com.lorretra.xysdk.config;

import android.os.Handler;

import com.google.gson.Gson;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.ActivityDescBean;
import com.lorretra.xysdk.bean.CalPriceResult;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.bean.CouponPresenterInfo;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.LevelUpBaseBean;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.ui.fragment.FragmentChangeListener.ResultCallback;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The platform server's API. Each call is a signed form POST to SdkConfig.serverUrl + path, made
 * on a worker thread; the answer {"errcode", "msg", "data"} reaches the callback off the UI thread:
 * errcode 0 → onSuccess(data as the callback's type), else onFailure(errcode, msg).
 */
public class PayApi {

    /**
     * One Gson instance serves all answers.
     */
    private static final Gson GSON = new Gson();

    /**
     * The parameters every call carries: appid and the signed-in user name.
     */
    static TreeMap<String, String> baseParams() {
        // A TreeMap keeps keys sorted by name, so signing and the posted form list them in one
        // fixed order.
        TreeMap<String, String> params = new TreeMap<String, String>();
        // SdkConfig.gameParam must be set before any call.
        params.put("appid", SdkConfig.gameParam.getAppid());
        // With no signed-in user, an empty name is sent rather than none.
        params.put("username", SdkConfig.userName == null ? "" : SdkConfig.userName);
        return params;
    }

    /**
     * Signs params, posts them to path and hands the answer's data to callback as type (String:
     * the data's JSON text).
     */
    static <T> void request(final String path, final TreeMap<String, String> params, final Type type,
                            final ResultCallback<T> callback) {
        // Read on the calling thread, so the secret used is the one set when the call was made.
        final String appsecret = SdkConfig.gameParam.getAppsecret();
        // Each call gets its own new thread, so two calls may answer in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This puts sign into params itself, so each request needs a fresh map; reusing
                // one would sign the old sign too.
                params.put("sign", SdkUtils.getSign(params, appsecret));
                String response = null;
                try {
                    // Any error here (a bad URI or I/O) leaves response null, which is reported
                    // below as -1.
                    response = HttpUtils.requestHttps(new URI(SdkConfig.serverUrl + path), SdkUtils.getAddr(params));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no callback the request still goes out and the answer is dropped.
                if (callback == null) {
                    return;
                }
                if (response == null) {
                    // -1 means no answer at all; the message reads: network connection failed,
                    // please check the network.
                    callback.onFailure(-1, "网络连接失败，请检查网络");
                    return;
                }
                T result;
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing errcode counts as -1, a failure.
                    int errcode = json.optInt("errcode", -1);
                    if (errcode != 0) {
                        // Server codes pass through as sent, for example -21 from getCalPrice.
                        callback.onFailure(errcode, json.optString("msg"));
                        return;
                    }
                    Object data = json.opt("data");
                    // Data that is absent or JSON null reaches onSuccess as null, so a success can
                    // carry no result.
                    result = parse(data == null || data == JSONObject.NULL ? null : data.toString(), type);
                } catch (Exception e) {
                    // -2 means the answer is not JSON or its data does not fit type, even when
                    // errcode is 0.
                    callback.onFailure(-2, "数据解析失败");
                    return;
                }
                // This runs outside the try, so an exception thrown by the callback is never
                // reported as -2.
                callback.onSuccess(result);
            }
        }).start();
    }

    /**
     * Keeps what an answer tells about the account (cache) before handing it on to callback.
     */
    private abstract static class Cached<T> extends ResultCallback<T> {
        private final ResultCallback<T> callback;

        Cached(ResultCallback<T> callback) {
            this.callback = callback;
        }

        abstract void cache(T result);

        @Override
        public void onSuccess(T result) {
            // The cache is filled first, so the callback already sees AccountCache updated; both
            // run on the worker thread.
            cache(result);
            callback.onSuccess(result);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            // A failure caches nothing and keeps the previous values.
            callback.onFailure(errorCode, errorMessage);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String data, Type type) {
        // No data or no type gives null, not an error.
        if (data == null || type == null) {
            return null;
        }
        // String asks for the raw JSON text, unparsed.
        if (type == String.class) {
            return (T) data;
        }
        // Gson throws when the data does not fit; request turns that into -2.
        return GSON.fromJson(data, type);
    }

    /**
     * Account sign-in; data: the account (SdkConfig.syncBaseInfo reads it) as JSON text.
     */
    public static void accountLogin(String username, String password, ResultCallback<String> callback) {
        TreeMap<String, String> params = baseParams();
        // Replaces the username from baseParams with the one the user entered.
        params.put("username", username);
        params.put("password", password);
        request("/sdk/login", params, String.class, callback);
    }

    /**
     * Sign-in with a saved third-party login (type: its kind); data as for accountLogin.
     */
    public static void thirdPartyLogin(String token, String openid, String type, ResultCallback<String> callback) {
        TreeMap<String, String> params = baseParams();
        params.put("token", token);
        params.put("openid", openid);
        params.put("type", type);
        request("/sdk/thirdlogin", params, String.class, callback);
    }

    /**
     * The game calls answer the server's data as its JSON text.
     */
    public static void bookGame(String appName, ResultCallback callback) {
        TreeMap<String, String> params = baseParams();
        params.put("appname", appName);
        request("/game/book", params, String.class, callback);
    }

    public static void getUserBooked(String userId, ResultCallback callback) {
        TreeMap<String, String> params = baseParams();
        params.put("uid", userId);
        request("/game/booked", params, String.class, callback);
    }

    public static void getGameAutoDownloadList(String gameNames, ResultCallback callback) {
        TreeMap<String, String> params = baseParams();
        params.put("channel", SdkConfig.channel);
        params.put("hostchannel", SdkConfig.hostChannel);
        params.put("gamenames", gameNames);
        request("/game/autodownload", params, String.class, callback);
    }

    /**
     * Asks the server for the game's download address (data: {"url"}) and hands it to the bound
     * download service, which saves the file as appName.apk.
     */
    public static void downloadGame(final String appName) {
        TreeMap<String, String> params = baseParams();
        params.put("appname", appName);
        request("/game/download", params, String.class, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Without a bound DownloadService binder, the url is fetched and then dropped.
                if (SdkConfig.downloadBinder instanceof DownloadService.DownloadBinder) {
                    try {
                        // Null data or a missing url throws here; it is logged and the download is
                        // skipped.
                        String url = new JSONObject(data).getString("url");
                        ((DownloadService.DownloadBinder) SdkConfig.downloadBinder).download(url, appName + ".apk");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void getGameBookingList(int pageSize, int page, String userName, ResultCallback callback, boolean isAllShow) {
        TreeMap<String, String> params = baseParams();
        params.put("channel", SdkConfig.channel);
        params.put("hostchannel", SdkConfig.hostChannel);
        // Replaces baseParams' username with the one given, or empty text if it is null.
        params.put("username", userName == null ? "" : userName);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        // Sent as "1" or "0".
        params.put("allshow", isAllShow ? "1" : "0");
        request("/game/bookinglist", params, String.class, callback);
    }

    public static void getGameBookStatus(String appname, String nickName, String uid, ResultCallback callback) {
        TreeMap<String, String> params = baseParams();
        params.put("channel", SdkConfig.channel);
        params.put("hostchannel", SdkConfig.hostChannel);
        params.put("appname", appname);
        params.put("nickname", nickName);
        params.put("uid", uid);
        request("/game/bookstatus", params, String.class, callback);
    }

    public static void getUserGame(String userName, ResultCallback callback) {
        TreeMap<String, String> params = baseParams();
        // Replaces baseParams' username with the one given, or empty text if it is null.
        params.put("username", userName == null ? "" : userName);
        request("/game/usergames", params, String.class, callback);
    }

    /**
     * The recharge activity offered in the popups.
     */
    public static void getActivityRecharge(ResultCallback<ActivityDescBean> callback) {
        request("/activity/recharge", baseParams(), ActivityDescBean.class, callback);
    }

    /**
     * The screenshot-share activity offered in the popups.
     */
    public static void getActivityShotInfo(ResultCallback<ActivityDescBean> callback) {
        request("/activity/shot", baseParams(), ActivityDescBean.class, callback);
    }

    /**
     * The coupons presented to the user since the last ask.
     */
    public static void getPresenterCouponsInfo(ResultCallback<CouponPresenterInfo> callback) {
        request("/coupon/presented", baseParams(), CouponPresenterInfo.class, callback);
    }

    /**
     * The VIP level reached since the last ask, if any.
     */
    public static void getLevelUp(ResultCallback<LevelUpBaseBean> callback) {
        request("/activity/levelup", baseParams(), LevelUpBaseBean.class, callback);
    }

    /**
     * The recharge rebate: its type, ratio, stages and price list go to AccountCache first.
     */
    public static void getRechargeRebate(ResultCallback<RebateResultBean> callback) {
        request("/activity/rebate", baseParams(), RebateResultBean.class, new Cached<RebateResultBean>(callback) {
            @Override
            void cache(RebateResultBean result) {
                AccountCache.rebateType = result.getRebatetype();
                AccountCache.rebateRatio = result.getRebateratio();
                // Stages and prices are replaced as a whole; null or empty stages mean no festival
                // rebate.
                AccountCache.rebateStages = result.getStages();
                AccountCache.priceInfos = result.getPriceinfos();
            }
        });
    }

    /**
     * The VIP level; it goes to AccountCache first.
     */
    public static void getLevelInfo(ResultCallback<LevelResultBean> callback) {
        request("/activity/levelinfo", baseParams(), LevelResultBean.class, new Cached<LevelResultBean>(callback) {
            @Override
            void cache(LevelResultBean result) {
                AccountCache.vipLevel = result.getViplevel();
            }
        });
    }

    /**
     * The account's balance; it goes to AccountCache first.
     */
    public static void getAccountInfo(ResultCallback<AccountResultBean> callback) {
        request("/pay/account", baseParams(), AccountResultBean.class, new Cached<AccountResultBean>(callback) {
            @Override
            void cache(AccountResultBean result) {
                AccountCache.balance = result.getBalance();
                // Marks the balance as current and clears a pending pay reload, so
                // needUpdateAccount turns false.
                AccountCache.accountUpdated = true;
                AccountCache.reloadBill = false;
            }
        });
    }

    /**
     * A page of the user's coupons; they replace AccountCache's list first.
     */
    public static void getCoupons(int page, int pageSize, ResultCallback<CouponOwnedInfo> callback) {
        TreeMap<String, String> params = baseParams();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        request("/pay/coupons", params, CouponOwnedInfo.class, new Cached<CouponOwnedInfo>(callback) {
            @Override
            void cache(CouponOwnedInfo result) {
                // Holds only this page's tickets; earlier pages are not merged. An answer without
                // tickets still stores an empty list, which tells loaded from not loaded.
                AccountCache.couponsList = result.getTickets() == null ? new ArrayList<CouponBaseBean>() : result.getTickets();
            }
        });
    }

    /**
     * The price of the order with coupon ticketId ("0" = none); errcode -21 = coupon refused.
     */
    public static void getCalPrice(PaymentInfo paymentInfo, String ticketId, long requestTime, ResultCallback<CalPriceResult> callback) {
        TreeMap<String, String> params = baseParams();
        // Fen as decimal text: 600 is sent as "600".
        params.put("amount", String.valueOf(paymentInfo.getAmount()));
        // "0" asks for the price without a coupon.
        params.put("ticketid", ticketId);
        // Comes back in CalPriceResult.getRequestTime, to tell a late answer from the latest.
        params.put("requesttime", String.valueOf(requestTime));
        request("/pay/calprice", params, CalPriceResult.class, callback);
    }

    /**
     * The internal rebate: the percentage of the price paid (90 = 9折), 0 = none.
     */
    public static void getInternalRebate(ResultCallback<Double> callback) {
        // The data is parsed as a number, so 90 gives 90.0; absent data gives null, not 0.
        request("/pay/rebate", baseParams(), Double.class, callback);
    }

    /**
     * The real-name check before paying: name and resident ID number.
     */
    public static void verifyId(String realName, String idNumber, ResultCallback<String> callback) {
        TreeMap<String, String> params = baseParams();
        params.put("realname", realName);
        params.put("idno", idNumber);
        request("/pay/verifyid", params, String.class, callback);
    }

    /**
     * A coupon's detail, answered through handler: 2023 with the JSON text in obj, 3026 on failure.
     */
    public static void getCouponsDetail(final Handler handler, String ticketId) {
        TreeMap<String, String> params = baseParams();
        params.put("ticketid", ticketId);
        request("/coupon/detail", params, String.class, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Sent from the worker thread; the handler runs the message on its own looper.
                handler.obtainMessage(2023, result).sendToTarget();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // A failure carries no code or message to the handler.
                handler.sendEmptyMessage(3026);
            }
        });
    }
}
