/*
 * Static entry point for a game SDK that keeps all of its state in SdkConfig and a few other
 * static holders. initSDK resets that state, shows a loading dialog and starts two worker threads:
 * one fetches init data and posts message 1 to mainHandler, the other fills PayItemCache.
 * mainHandler runs on the main thread; it finishes init, reports to the init callback and
 * completes logouts (message 3 on success, 404 on failure). Login, pay, logout and float-window
 * calls check the initialized and loggedIn flags, so they only act once init message 1 has been
 * handled and a login has set loggedIn. The booking and download helpers are thin PayApi wrappers,
 * and some of them overwrite SdkConfig.gameParam and channel first.
 */
package com.lorretra.xysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.activity.SdkUserCenterActivity;
import com.lorretra.xysdk.bean.PayItem;
import com.lorretra.xysdk.config.AccountCache;
import com.lorretra.xysdk.config.PayApi;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.tools.AutoLoginUtils;
import com.lorretra.xysdk.tools.BasicParam;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.LogoutCallback;
import com.lorretra.xysdk.tools.ParamPair;
import com.lorretra.xysdk.tools.PaymentTracker;
import com.lorretra.xysdk.tools.PlatformUtils;
import com.lorretra.xysdk.tools.PopupManage;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.tools.StatisticsUtils;
import com.lorretra.xysdk.tools.UpdateManager;
import com.lorretra.xysdk.ui.fragment.FragmentChangeListener;
import com.lorretra.xysdk.utils.IntentUtils;
import com.lorretra.xysdk.view.FloatWindowManager;
import com.lorretra.xysdk.view.HintDialog;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.common.CommonResIds;
import com.lorretra.xysdk.view.common.PayItemCache;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android SDK接口类
 */
public class XYSDK {

    /**
     * Type value for logoutAccount; this one or SDK_SWITCH_ACCOUNT turns off auto-login before the
     * logout, and the value comes back through msg.obj to onLoginoutCallback.
     */
    public static final String SDK_LOGOUT_ACCOUNT = "SDK_LOGOUT_ACCOUNT";
    public static final String SDK_SWITCH_ACCOUNT = "SDK_SWITCH_ACCOUNT";
    /**
     * Loading dialog shown by initSDK and dismissed by mainHandler when it handles a message;
     * initSDK reuses it only while its owner is the same activity.
     */
    private static HintDialog hintDialog;

    /**
     * 主线程Handler
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so SDK callbacks posted through this handler reach the game on
        // its UI thread whichever worker thread sent the message.
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every message code, including logout results that arrive
            // long after init.
            if (hintDialog != null) {
                hintDialog.dismiss();
            }
            // Codes 1, 3 and 404 are sent from this class; 2 and 5 report init failure, with a
            // credentials message and a network message respectively.
            switch (msg.what) {
                case 1:
                    // The flag is set before the callback runs, so a game that calls showLoginView
                    // from inside onSDKInitFinished passes the checkInitStatus guard.
                    SdkConfig.initialized = true;
                    // Guards against a null initCallback, for example after exitSDK cleared it;
                    // the update check and statistics below still run in that case.
                    try {
                        SdkConfig.initCallback.onSDKInitFinished(200, "SDK初始化成功");
                    } catch (NullPointerException e) {
                        Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: NullPointerException");
                    }

                    // 检测并显示强制更新弹窗
                    XYSDK.checkAppForceUpdate(SdkConfig.context);
                    // Runs after the force-update check, so both can show on the same init.
                    IntentUtils.checkAndShowQrCode();

                    // 记录SDK初始化成功事件
                    StatisticsUtils.loginStatistics(SdkConfig.context, "1", "init_complete");
                    break;
                case 2:
                    SdkConfig.initCallback.onSDKInitFinished(201, "SDK初始化失败，请检查appid和appsecret是否正确");
                    break;
                case 3:
                    // Stored third-party login data and the remembered user name are cleared only
                    // after the server request returned, not when logout began.
                    AutoLoginUtils.resetThirdPartyInfo();
                    AutoLoginUtils.setLastLoginUserName("");
                    SdkConfig.onLoginoutCallback(200, msg.obj.toString());

                    // 记录退出登录请求成功事件
                    StatisticsUtils.loginStatistics(SdkConfig.context, "5", "logout");

                    // Reset on each successful logout.
                    PopupManage.hasInit = false;
                    break;
                case 5:
                    SdkConfig.initCallback.onSDKInitFinished(201, "SDK初始化失败，请检查网络");
                    break;
                case 404:
                    // Sent by the logout threads when building or sending the request throws;
                    // local login state was already cleared before the request.
                    SdkConfig.onLoginoutCallback(201, "注销失败");
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 初始化线程
     */
    private static Runnable initInfoTask = new Runnable() {
        // Started on its own thread by initSDK; it reads the appid, channel, hostChannel and
        // roVersion that initSDK sets before starting it.
        @Override
        public void run() {
            try {
                // TreeMap keeps the keys sorted, so the signature covers appid, channel,
                // hostchannel and version in that order; sign and clientversion are added after
                // signing and are not part of it.
                TreeMap<String, String> map = new TreeMap<String, String>();
                map.put("appid", SdkConfig.gameParam.getAppid());
                map.put("channel", SdkConfig.channel);
                map.put("hostchannel", SdkConfig.hostChannel);
                map.put("version", SdkConfig.roVersion);
                map.put("sign", SdkUtils.getSign(map, SdkConfig.gameParam.getAppsecret()));
                map.put("clientversion", "577");

                // SdkUtils.parseHttpResponse receives the handler and returns whether the
                // response's error code is valid; the init fields are read only when it returns
                // true.
                String response = HttpUtils.requestHttps(new URI(SdkConfig.initUrl), SdkUtils.getAddr(map));
                boolean errcodeValid = SdkUtils.parseHttpResponse(mainHandler, response, true);
                if (errcodeValid) {
                    JSONObject json = new JSONObject(response);
                    SdkConfig.gameName = json.optString("name");
                    SdkConfig.syncFtInfo(json);
                    SdkConfig.durationCtrl = json.optInt("durationctrl");
                    SdkConfig.deviceType = SdkUtils.getDeviceType(json.optString("path"));
                    // Posting message 1 moves the rest of init (flag, callback, update check) onto
                    // the main thread.
                    Message msg = mainHandler.obtainMessage();
                    msg.what = 1;
                    mainHandler.sendMessage(msg);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds PayItemCache.payItems from the server's pay method list; an empty or null response,
     * an empty array or any exception falls back to PayItemCache.initPayitemList. It runs
     * alongside initInfoTask and does not wait for it.
     */
    private static Runnable payItemListTask = new Runnable() {

        @Override
        public void run() {
            try {
                TreeMap<String, String> map = new TreeMap<>();
                map.put("appid", SdkConfig.gameParam.getAppid());
                map.put("channel", SdkConfig.channel);
                map.put("hostchannel", SdkConfig.hostChannel);
                map.put("version", SdkConfig.roVersion);
                map.put("sign", SdkUtils.getSign(map, SdkConfig.gameParam.getAppsecret()));
                map.put("clientversion", "577");

                String response = HttpUtils.requestHttps(new URI(SdkConfig.payItemListUrl), SdkUtils.getAddr(map));
                // Covers both a null body and an empty body before the JSON parse.
                if (null == response || "".equals(response)) {
                    PayItemCache.initPayitemList();
                    return;
                }
                JSONArray data = new JSONArray(response);
                if (data.length() == 0) {
                    PayItemCache.initPayitemList();
                    return;
                }
                int currIndex = 0;
                List<PayItem> items = new ArrayList<PayItem>();
                PayItem item = null;
                // Each entry must have "name" and "device"; a missing key throws, and the outer
                // catch then replaces the whole list with the fallback.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = (JSONObject) data.get(i);
                    String name = obj.getString("name");
                    int type = obj.getInt("device");

                    Context context = SdkConfig.context.getApplicationContext();
                    // Only these five names are kept, each with its own drawable; other names are
                    // skipped. Example: entries for two known names and one unknown name give a
                    // payItems array of length 2.
                    if ("支付宝".equals(name)) {
                        item = new PayItem(ResourceUtils.getDrawableId(context, "xysdk_alipay"), name, type);
                    } else if ("支付宝扫码支付".equals(name)) {
                        item = new PayItem(ResourceUtils.getDrawableId(context, "xysdk_pay_icon"), name, type);
                    } else if ("银联手机支付".equals(name)) {
                        item = new PayItem(ResourceUtils.getDrawableId(context, "xysdk_unionpay"), name, type);
                    } else if ("微信支付".equals(name)) {
                        item = new PayItem(ResourceUtils.getDrawableId(context, "xysdk_wechatpay"), name, type);
                    } else if ("微信扫码支付".equals(name)) {
                        item = new PayItem(ResourceUtils.getDrawableId(context, "xysdk_wechat_qr"), name, type);
                    } else {
                        item = null;
                    }
                    if (null != item) {
                        items.add(item);
                        currIndex++;
                    }
                }

                // currIndex counts only non-null items, the same items that went into the list, so
                // the array length equals items.size() and every slot is filled in order.
                PayItemCache.payItems = new PayItem[currIndex];
                for (int j = 0; j < items.size(); j++) {
                    if (null != items.get(j)) {
                        PayItemCache.payItems[j] = items.get(j);
                    }
                }
            } catch (Exception e) {
                // Any failure, including a JSON type error part way through the loop, leaves the
                // fallback list in place.
                PayItemCache.initPayitemList();
                e.printStackTrace();
            }
        }
    };

    /**
     * Description:SDK版本号
     *
     * @return 版本号
     */
    public static int getVersion() {
        // Same number that the requests send as "clientversion".
        return 577;
    }

    /**
     * Description：SDK初始化实现逻辑类
     *
     * @param activity			调用Activity
     * @param params			游戏后台申请的参数appid，appsecret
     * @param initCallback		初始化回调
     * @param loginCallback		登录回调
     */
    public static void initSDK(Activity activity, GameParamInfo params, InitCallbackListener initCallback, LoginCallbackListener loginCallback) {
        // Resets every field that the login and pay calls check, so calling initSDK again starts
        // from a logged-out, uninitialized state until message 1 arrives.
        AccountCache.init();
        SdkConfig.context = activity;
        SdkConfig.initialized = false;
        SdkConfig.gameName = "";
        SdkConfig.loggedIn = false;
        SdkConfig.userName = "";
        SdkConfig.phoneNumber = "";
        SdkConfig.floatWindowShown = false;
        // Fixed values, assigned again on each init.
        SdkConfig.rsaModulus = "7326bdef6e0480f988cf2be4477773ff98febf3f0203010001";
        SdkConfig.rsaPublicKey = "bb4ac2a8d710dfacb99b9c330203010001";
        SdkConfig.loginCallback = loginCallback;
        SdkConfig.initCallback = initCallback;
        SdkConfig.gameUserInfo = new GameUserInfo();
        SdkConfig.gameParam = params;
        // Channel, hostChannel and roVersion must be set before the worker threads start below,
        // because both tasks put them in their signed requests.
        SdkConfig.channel = SdkUtils.getChannel(activity);
        AutoLoginUtils.resetThirdPartyInfo();
        SdkConfig.initGlobalVariables(activity);
        SdkConfig.hostChannel = SdkUtils.getLorretraChannel();
        SdkConfig.roVersion = SdkUtils.getRoVersion();
        // Reads the density system property with "320" as its default; a non-numeric value makes
        // parseInt throw here, before any thread is started.
        SdkConfig.lcdDensity = Integer.parseInt(PlatformUtils.getprop("ro.sf.lcd_density", "320"));

        // Icon ids are looked up by resource name once per init and shared through CommonResIds.
        CommonResIds.experienceIcon = ResourceUtils.getIdByName(activity.getApplicationContext(), "drawable", "xysdk_experience_small");
        CommonResIds.pointsIcon = ResourceUtils.getIdByName(activity.getApplicationContext(), "drawable", "xysdk_points_small");
        CommonResIds.couponIcon = ResourceUtils.getIdByName(activity.getApplicationContext(), "drawable", "xysdk_coupon_small");
        // 显示 加载Dialog
        if (null == hintDialog || hintDialog.getOwnerActivity() != activity) {
            hintDialog = new HintDialog(activity, "XYSDKHintDialogTransparent");
        }
        hintDialog.showDialog(1, 5, "");
        // 记录SDK init_sdk
        StatisticsUtils.loginStatistics(activity, "0", "init_sdk");

        // Both tasks start only after every SdkConfig field they read is set; started earlier,
        // they would sign with a stale or null appid and channel.
        new Thread(initInfoTask).start();
        new Thread(payItemListTask).start();
        AutoLoginUtils.encryptPassWord();
        activity.overridePendingTransition(ResourceUtils.getAnimId(activity, "xy_fade_in"), ResourceUtils.getAnimId(activity, "xy_fade_out"));

        // exitSDK unbinds through SdkConfig.downloadConnection only when downloadBinder is set.
        activity.startService(new Intent(activity, DownloadService.class));
    }

    /**
     * Description：SDK初始化实现逻辑类
     *
     * @param activity			调用Activity
     * @param params			游戏后台申请的参数appid，appsecret
     * @param initCallback		初始化回调
     * @param loginCallback		登录回调
     * @param sdkFlag  sdk功能id
     */
    public static void initSDK(Activity activity, GameParamInfo params, InitCallbackListener initCallback, LoginCallbackListener loginCallback, int sdkFlag) {
        // sdkFlag is set after the worker threads have started, so it is not visible to anything
        // those threads did before this line.
        initSDK(activity, params, initCallback, loginCallback);
        SdkConfig.sdkFlag = sdkFlag;
    }

    /**
     * Description：SDK初始化实现逻辑类
     *
     * @param activity			调用Activity
     * @param params			游戏后台申请的参数appid，appsecret
     * @param initCallback		初始化回调
     * @param loginCallback		登录回调
     * @param sdkFlag  sdk功能id
     * @param stateListener 签约状态更新回调
     */
    public static void initSDK(Activity activity, GameParamInfo params, InitCallbackListener initCallback, LoginCallbackListener loginCallback, int sdkFlag, SignStateChangeListener stateListener) {
        // Same as the five-argument overload, and also stores the listener for sign-state changes.
        initSDK(activity, params, initCallback, loginCallback);
        SdkConfig.sdkFlag = sdkFlag;
        SdkConfig.signStateListener = stateListener;
    }

    /**
     * Description：调用SDK登陆界面实现逻辑类
     *
     * @param activity			调用Activity
     * @param parent			父容器名"game"
     * @param requestCode		请求码
     */
    public static void showLoginView(Activity activity, String parent, int requestCode) {
        // Returns quietly, with no log, until init message 1 has been handled.
        if (!checkInitStatus(activity)) {
            return;
        }
        AccountCache.init();
        // Stored globally, so the latest login call decides which context the login flow uses.
        SdkConfig.loginContext = activity;
        Intent localIntent = new Intent(activity, LoginDialog.class);
        // A null or empty parent falls back to "game", the same value the Context overload always
        // sends.
        if (TextUtils.isEmpty(parent)) {
            parent = "game";
        }
        localIntent.putExtra("parent", parent);
        // The login screen returns its result to the caller's onActivityResult with this request
        // code.
        activity.startActivityForResult(localIntent, requestCode);
    }

    /**
     * Description：调用SDK登陆界面实现逻辑类
     */
    public static void showLoginView(Context context) {
        // Same checks as the Activity overload, but the screen is opened with startActivity, so no
        // result is delivered.
        if (!checkInitStatus(context)) {
            return;
        }
        AccountCache.init();
        SdkConfig.loginContext = context;
        Intent localIntent = new Intent(context, LoginDialog.class);
        localIntent.putExtra("parent", "game");
        context.startActivity(localIntent);
    }

    /**
     * Description:判断是否登录
     */
    public static boolean checkLoginStatus() {
        return SdkConfig.loggedIn;
    }

    /**
     * Returns the flag as stored; nothing in this class sets it.
     */
    public static boolean checkReChargeOpen() {
        return SdkConfig.rechargeOpen;
    }

    /**
     * Returns only SdkConfig.initialized; the context is not read.
     */
    private static boolean checkInitStatus(Context context) {
        return SdkConfig.initialized;
    }

    /**
     * Description:检验登陆状态
     */
    private static boolean checkLoginStatus(Context context) {
        // Returns only SdkConfig.loggedIn; the context is not read.
        return SdkConfig.loggedIn;
    }

    /**
     * Description:退出SDK
     *
     * @param context Context环境
     */
    public static void exitSDK(Context context) {
        // Before init this only logs in debuggable builds and returns, so nothing is unbound or
        // cleared.
        if (!checkInitStatus(context)) {
            if (SdkUtils.isApkDebugable(context)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______exitSDK()");
            }
            return;
        }
        // 解绑DownloadService
        if (SdkConfig.downloadBinder != null) {
            // Unbinds through SdkConfig.context, the activity stored by initSDK, which may differ
            // from the context passed in.
            SdkConfig.context.unbindService(SdkConfig.downloadConnection);
        }
        // hostChannel, roVersion and the float-window flags are not cleared; initSDK must be
        // called again before login or pay calls work.
        SdkConfig.initialized = false;
        SdkConfig.gameName = "";
        SdkConfig.loggedIn = false;
        SdkConfig.userName = "";
        SdkConfig.phoneNumber = "";
        SdkConfig.loginCallback = null;
        SdkConfig.initCallback = null;
        SdkConfig.payCallback = null;
        SdkConfig.gameUserInfo = null;
        SdkConfig.gameParam = null;
        SdkConfig.channel = null;
        AutoLoginUtils.resetThirdPartyInfo();

        UpdateManager.release();
    }

    public static String getUserName() {
        return SdkConfig.userName;
    }

    public static String getPhoneNumber() {
        return SdkConfig.phoneNumber;
    }

    /**
     * type is also passed back in the logout callback, through message 3.
     */
    public static void logoutAccount(Context context, String type) {
        if (!checkInitStatus(context)) {
            if (SdkUtils.isApkDebugable(context)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______logoutAccount()");
            }
            return;
        }
        if (!checkLoginStatus(context)) {
            if (SdkUtils.isApkDebugable(context)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: User is not login yet_______logoutAccount()");
            }
            return;
        }
        // Any other type value skips the auto-login and third-party cleanup but still logs out.
        if (SDK_SWITCH_ACCOUNT.equals(type) || SDK_LOGOUT_ACCOUNT.equals(type)) {
            AutoLoginUtils.setAccountAutoLogin();
            AutoLoginUtils.setAutoLogin(false);
            AutoLoginUtils.clearAllThirdPartyInfo();
        }
        // Captured before the field is cleared below, because the worker thread runs after
        // SdkConfig.userName is already "".
        final String userName = SdkConfig.userName;

        // Local state is cleared at once, before the server answers, so the user counts as logged
        // out even when the request fails and 404 is reported.
        SdkConfig.loggedIn = false;
        SdkConfig.userName = "";
        SdkConfig.phoneNumber = "";

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = mainHandler.obtainMessage();
                try {
                    List<ParamPair> postParams = new ArrayList<ParamPair>();
                    postParams.add(new BasicParam("action", "logout"));
                    postParams.add(new BasicParam("appid", SdkConfig.gameParam.getAppid()));
                    postParams.add(new BasicParam("channel", SdkConfig.channel));
                    postParams.add(new BasicParam("hostchannel", SdkConfig.hostChannel));
                    postParams.add(new BasicParam("username", userName));
                    // The signature covers the five params added so far, in list order; property
                    // and clientversion are appended afterwards and are not signed.
                    postParams.add(new BasicParam("sign", SdkUtils.getContentSignature(postParams, SdkConfig.gameParam.getAppsecret())));
                    postParams.add(new BasicParam("property", SdkConfig.deviceType));
                    postParams.add(new BasicParam("clientversion", "577"));
                    // The response body is not read; only an exception leads to message 404.
                    HttpUtils.requestHttp(new URI(SdkConfig.logoutUrl), postParams);
                    msg.obj = type;
                    msg.what = 3;
                    mainHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 404;
                    mainHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 注销方法
     * @param context
     * @param type
     * @param code 为2000时先将登录状态置为true再注销
     */
    public static void logoutAccount(Context context, String type, int code) {
        // Example: code 2000 with loggedIn false sets it to true, so the login guard in
        // logoutAccount passes and the logout request is still sent.
        if (code == 2000) {
            SdkConfig.loggedIn = true;
        }
        logoutAccount(context, type);
    }

    /**
     * 注销方法，请求成功后回调callback
     * @param context
     * @param type
     * @param callback
     */
    public static void logoutAccountInner(Context context, String type, LogoutCallback callback) {
        // Same flow as logoutAccount, but only turns off auto-login and keeps stored third-party
        // data; it also reports the outcome through the given callback.
        if (!checkInitStatus(context)) {
            if (SdkUtils.isApkDebugable(context)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______logoutAccount()");
            }
            return;
        }
        if (!checkLoginStatus(context)) {
            if (SdkUtils.isApkDebugable(context)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: User is not login yet_______logoutAccount()");
            }
            return;
        }

        if (SDK_SWITCH_ACCOUNT.equals(type) || SDK_LOGOUT_ACCOUNT.equals(type)) {
            AutoLoginUtils.setAutoLogin(false);
        }

        final String userName = SdkConfig.userName;
        SdkConfig.loggedIn = false;
        SdkConfig.userName = "";
        SdkConfig.phoneNumber = "";

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = mainHandler.obtainMessage();
                try {
                    List<ParamPair> postParams = new ArrayList<ParamPair>();
                    postParams.add(new BasicParam("action", "logout"));
                    postParams.add(new BasicParam("appid", SdkConfig.gameParam.getAppid()));
                    postParams.add(new BasicParam("channel", SdkConfig.channel));
                    postParams.add(new BasicParam("hostchannel", SdkConfig.hostChannel));
                    postParams.add(new BasicParam("username", userName));
                    postParams.add(new BasicParam("sign", SdkUtils.getContentSignature(postParams, SdkConfig.gameParam.getAppsecret())));
                    postParams.add(new BasicParam("property", SdkConfig.deviceType));
                    postParams.add(new BasicParam("clientversion", "577"));

                    HttpUtils.requestHttp(new URI(SdkConfig.logoutUrl), postParams);

                    msg.obj = type;
                    msg.what = 3;
                    mainHandler.sendMessage(msg);
                    // The callback runs on this worker thread, not the main thread, and may run
                    // before mainHandler has handled message 3.
                    callback.success();
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 404;
                    mainHandler.sendMessage(msg);
                    callback.failure();
                }
            }
        }).start();
    }

    /**
     * Description:调用SDK充值界面实现逻辑类
     *
     * @param context Context环境
     */
    public static void showRecharge(Context context) {
        // Opens the user center with no init or login check; type -1 means the "link" extra
        // selects the page.
        Intent intent = new Intent(context, SdkUserCenterActivity.class);
        intent.putExtra("type", -1);
        intent.putExtra("link", "recharge Fragment");
        // NEW_TASK lets a non-activity context, such as the application context, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Description:调用SDK个人信息实现逻辑类
     *
     * @param context Context环境
     */
    public static void showUserView(Context context) {
        // Opens SdkCenterActivity with type 0 rather than the user center used by the other
        // overloads.
        Intent intent = new Intent(context, SdkCenterActivity.class);
        intent.putExtra("type", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Description:调用SDK个人信息实现逻辑类
     *
     * @param context Context环境
     */
    public static void showUserView(Context context, String link) {
        // Same as showRecharge, with the target page named by the caller.
        Intent intent = new Intent(context, SdkUserCenterActivity.class);
        intent.putExtra("type", -1);
        intent.putExtra("link", link);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Description:调用SDK个人信息实现跳转页面逻辑类
     *
     * @param context Context环境
     */
    public static void showUserView(Context context, ArrayList<String> list) {
        // Type 2 makes the user center read the "nextPage" list.
        Intent intent = new Intent(context, SdkUserCenterActivity.class);
        intent.putExtra("type", 2);
        intent.putStringArrayListExtra("nextPage", list);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Description：调用SDK支付实现逻辑类
     *
     * @param context			调用Activity
     * @param paymentInfo		支付信息结构体
     * @param payCallback		支付回调
     */
    public static void showPayView(Context context, PaymentInfo paymentInfo, PayCallbackListener payCallback) {
        // Needs both init and a logged-in user; otherwise it returns after a debug-only log.
        if (!checkInitStatus(context)) {
            if (SdkUtils.isApkDebugable(context)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______showPayView()");
            }
            return;
        }
        if (!checkLoginStatus(context)) {
            if (SdkUtils.isApkDebugable(context)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______showPayView()");
            }
            return;
        }

        // Null custom info and trade number become empty strings before the payment info is
        // stored.
        if (null == paymentInfo.getCustomInfo()) {
            paymentInfo.setCustomInfo("");
        }
        if (null == paymentInfo.getTradeno()) {
            paymentInfo.setTradeno("");
        }
        // 重置 PaymentTracker 相关信息
        PaymentTracker.payType = "0";
        // Order, coupon and activity tracking are reset on each call so values from an earlier
        // payment do not carry into this one.
        PaymentTracker.orderId = "";
        PaymentTracker.couponId = "-1";
        PaymentTracker.rechargeActivityId = -1;
        PaymentTracker.shotActivityId = -1;
        PaymentTracker.extraInfo = "";
        PaymentTracker.handled = false;

        // Stored globally; a second showPayView call replaces the callback and payment info of the
        // first.
        SdkConfig.payCallback = payCallback;
        SdkConfig.paymentInfo = paymentInfo;
        Intent intent;
        // When identity verification is required, IDActivity opens first and receives the product
        // name, body and amount; otherwise the user center opens on its pay page, type 1.
        if (SdkConfig.needVerifyId()) {
            intent = new Intent(context, IDActivity.class);
            intent.putExtra("parent", "game");
            intent.putExtra("type", 1);
            intent.putExtra("subject", paymentInfo.getProductName());
            intent.putExtra("body", paymentInfo.getProductBody());
            intent.putExtra("price", paymentInfo.getAmount());
        } else {
            // 使用 SdkUserCenterActivity 进入支付界面
            intent = new Intent(context, SdkUserCenterActivity.class);
            intent.putExtra("type", 1);
        }


        context.startActivity(intent);
    }

    /**
     * Description：创建浮动框
     *
     * @param activity 调用Activity
     */
    public static void createFloatWindow(Activity activity) {
        // 是否已初始化并登录
        if (!checkInitStatus(activity)) {
            if (SdkUtils.isApkDebugable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______createFloatWindow()");
            }
            return;
        } else if (!checkLoginStatus(activity)) {
            if (SdkUtils.isApkDebugable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: User is not login yet_______createFloatWindow()");
            }
            return;
        }
        // 是否已创建浮窗
        if (!SdkConfig.floatWindowCreated) {
            // Both flags are set before the manager is created; later calls only log until
            // cancelFloatWindow clears floatWindowCreated.
            SdkConfig.floatWindowCreated = true;
            SdkConfig.floatWindowShown = true;
            // 初始化浮窗
            FloatWindowManager.initFloatWindowManager();
        } else {
            if (SdkUtils.isApkDebugable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: Float window is already created_______createFloatWindow()");
            }
            return;
        }
    }

    /**
     * Needs createFloatWindow first; it makes the small window only when none exists, so repeated
     * calls do nothing.
     */
    public static void showFloatWindow(Activity activity) {
        // 是否已创建浮窗
        if (!SdkConfig.floatWindowCreated) {
            if (SdkUtils.isApkDebugable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: Float window is not created yet, please call createFloatWindow() first_______showFloatWindow()");
            }
            return;
        } else {
            if (!FloatWindowManager.smallWindowCreated) {
                FloatWindowManager.createSmallWindow(activity);
                SdkConfig.floatWindowShown = true;
            } else {
                return;
            }
        }
    }

    /**
     * Removes both windows but keeps floatWindowCreated true, so showFloatWindow can bring the
     * window back without creating it again.
     */
    public static void hideFloatWindow(Activity activity) {
        // 是否已创建浮窗
        if (!SdkConfig.floatWindowCreated) {
            if (SdkUtils.isApkDebugable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: Float window is not created yet, please call createFloatWindow() first_______hideFloatWindow()");
            }
            return;
        } else {
            FloatWindowManager.removeSmallWindow(activity);
            FloatWindowManager.removeBigWindow(activity);
            SdkConfig.floatWindowShown = false;
        }
    }

    /**
     * Unlike hideFloatWindow, this also clears floatWindowCreated, so createFloatWindow must be
     * called again before the window can be shown.
     */
    public static void cancelFloatWindow(Activity activity) {
        // 是否已初始化并登录
        if (!checkInitStatus(activity)) {
            if (SdkUtils.isApkDebugable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______cancelFloatWindow()");
            }
            return;
        } else if (!checkLoginStatus(activity)) {
            if (SdkUtils.isApkDebugable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: User is not login yet_______cancelFloatWindow()");
            }
            return;
        } else {
            // 是否已创建浮窗
            if (SdkConfig.floatWindowCreated) {
                SdkConfig.floatWindowCreated = false;
                SdkConfig.floatWindowShown = false;
                FloatWindowManager.removeBigWindow(activity);
                FloatWindowManager.removeSmallWindow(activity);
            } else {
                if (SdkUtils.isApkDebugable(activity)) {
                    Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: User is not login yet_______cancelFloatWindow()");
                }
                return;
            }
        }
    }

    /**
     * Description:检查并显示App强制更新
     */
    public static void checkAppForceUpdate(Activity context) {
        // Also called from mainHandler with SdkConfig.context after init succeeds.
        UpdateManager.checkAndShowForceUpdate(context);
    }

    /**
     * Description:用于设置登录状态为true
     */
    public static void setLoginValid() {
        // Used by checkLoginToken after a successful account login that needs no phone binding.
        SdkConfig.loggedIn = true;
    }

    /**
     * Description:用于设置登录状态为false
     */
    static void setLoginInvalid() {
        // Package-private; checkLoginToken calls it on login failure or when phone binding is
        // still needed.
        SdkConfig.loggedIn = false;
    }

    /**
     * Runs on its own thread with no init check; a null gameParam throws inside the try and is
     * only printed.
     */
    public static void recordInstalledApp(final String appName, final String packageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This list is used only to compute the signature, over these eight params in
                    // order; the JSON body comes from queryMap.
                    List<ParamPair> postParams = new ArrayList<ParamPair>();
                    postParams.add(new BasicParam("appid", SdkConfig.gameParam.getAppid()));
                    postParams.add(new BasicParam("appname", appName));
                    postParams.add(new BasicParam("channel", SdkConfig.channel));
                    postParams.add(new BasicParam("clienttype", "mobile"));
                    postParams.add(new BasicParam("hostchannel", SdkConfig.hostChannel));
                    postParams.add(new BasicParam("packagename", packageName));
                    postParams.add(new BasicParam("password", AutoLoginUtils.getFirstPassword()));
                    postParams.add(new BasicParam("username", SdkConfig.userName));

                    // A HashMap has no fixed key order, so the JSON field order is unspecified;
                    // clientversion is sent but is not in the signed list.
                    Map<String, String> queryMap = new HashMap<String, String>();
                    queryMap.put("appid", SdkConfig.gameParam.getAppid());
                    queryMap.put("appname", appName);
                    queryMap.put("channel", SdkConfig.channel);
                    queryMap.put("clienttype", "mobile");
                    queryMap.put("clientversion", "577");
                    queryMap.put("hostchannel", SdkConfig.hostChannel);
                    queryMap.put("packagename", packageName);
                    queryMap.put("password", AutoLoginUtils.getFirstPassword());
                    queryMap.put("username", SdkConfig.userName);
                    queryMap.put("sign", SdkUtils.getContentSignature(postParams, SdkConfig.gameParam.getAppsecret()));
                    Gson gson = new Gson();
                    String json = gson.toJson(queryMap);
                    HttpUtils.postJson(SdkConfig.installedAppUrl, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 检测当前登录token是否有效
     */
    public static void checkLoginToken(final Activity activity) {
        // 判断自动登录标志位是否为true
        if (!AutoLoginUtils.isAutoLogin()) {
            // Does nothing unless auto-login is switched on.
            return;
        }
        // 获取自动登录类型
        int loginType = AutoLoginUtils.getAutoLoginType();
        // 判断自动登录类型 as 第三方登录
        if (loginType == 1 || loginType == 2) {
            String token = AutoLoginUtils.getThirdPartyToken(loginType);
            String openid = AutoLoginUtils.getThirdPartyOpenId(loginType);
            String type = AutoLoginUtils.getThirdPartyLoginType(loginType);
            PayApi.thirdPartyLogin(token, openid, type, new ThirdPartyLoginCallback(activity, type));
            return;
        } else { // 账号登录模式
            // Logs in again with the first stored user name and password.
            String username = AutoLoginUtils.getFirstName();
            String password = AutoLoginUtils.getFirstPassword();
            PayApi.accountLogin(username, password, new FragmentChangeListener.ResultCallback<String>() {
                @Override
                public void onFailure(int errCode, String errMsg) {
                    // PayApi callbacks may arrive off the main thread, so the login flag is
                    // changed on the activity's UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XYSDK.setLoginInvalid();
                        }
                    });
                }
                @Override
                public void onSuccess(final String data) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A parse error is printed and the phone-binding check below still
                                // runs with whatever base info was synced before.
                                JSONObject jsonObject = new JSONObject(data);
                                SdkConfig.syncBaseInfo(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // While a phone number must be bound, the bind dialog opens and the
                            // user stays logged out; otherwise loggedIn becomes true and the login
                            // callback gets 200.
                            if (SdkConfig.isShowBindPhoneDialog()) {
                                IntentUtils.showBindPhoneDialog(activity, "Account", "login",
                                        AutoLoginUtils.loginName, true);
                                XYSDK.setLoginInvalid();
                            } else {
                                XYSDK.setLoginValid();
                                SdkConfig.onLoginCallback(200);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 根据appname调用预约API
     * @param appName
     */
    public static void bookGame(String appName, FragmentChangeListener.ResultCallback callback){
       // Passes straight to PayApi with no init or login check.
       PayApi.bookGame(appName,callback);
    }


    /**
     * 获取用户参与的活动(已预约)
     */
    public static void getUserBooked(Context context,String userId,FragmentChangeListener.ResultCallback callback){
        // The context is not used; only userId and callback go to PayApi.
        PayApi.getUserBooked(userId,callback);
    }


    /**
     * 获取自动下载列表
     */
     public static void getAutoDownloadList(Context context,GameParamInfo params,String gameNames,FragmentChangeListener.ResultCallback callback){
         // Overwrites the global gameParam and channels, so later signed requests use these
         // values; this lets the call work without initSDK.
         SdkConfig.gameParam = params;
         SdkConfig.channel = SdkUtils.getChannel(context);
         SdkConfig.hostChannel = SdkUtils.getLorretraChannel();
         PayApi.getGameAutoDownloadList(gameNames,callback);
     }


    /**
     * 下载游戏
     */
    public static void downloadGame(String appName){
        // Passes the app name straight to PayApi.
        PayApi.downloadGame(appName);
    }


    /**
     * 获取预约游戏列表
     */
    public static void getBookingList(Context context,GameParamInfo gameParam,int page,int pageSize,String userName,FragmentChangeListener.ResultCallback callback){
        // Same as the overload below with isAllShow set to false.
        getBookingList(context,gameParam,page,pageSize,userName,callback,false);
    }

    /**
     * 获取预约游戏列表
     */
    public static void getBookingList(Context context,GameParamInfo gameParam,int page,int pageSize,String userName,FragmentChangeListener.ResultCallback callback,boolean isAllShow){
        // Like getAutoDownloadList, this replaces the global gameParam and channels before the
        // request.
        SdkConfig.gameParam = gameParam;
        SdkConfig.channel = SdkUtils.getChannel(context);
        SdkConfig.hostChannel = SdkUtils.getLorretraChannel();
        PayApi.getGameBookingList(pageSize,page,userName,callback,isAllShow);
    }


    /**
     * 获取游戏预约状态
     */
    public static void getGameBookStatus(Context context,GameParamInfo gameParam,String appname,String nickName,String uid,FragmentChangeListener.ResultCallback callback){
        // Also replaces the global gameParam and channels, then asks PayApi for the booking status
        // of one game for the given user.
        SdkConfig.gameParam = gameParam;
        SdkConfig.channel = SdkUtils.getChannel(context);
        SdkConfig.hostChannel = SdkUtils.getLorretraChannel();
        PayApi.getGameBookStatus(appname,nickName,uid,callback);
    }


    /**
     * 查询用户参与的游戏
     */
    public static void getUserGames(Context context,String userName,FragmentChangeListener.ResultCallback callback){
        // The context is not used; only userName and callback go to PayApi.
        PayApi.getUserGame(userName,callback);
    }


}
