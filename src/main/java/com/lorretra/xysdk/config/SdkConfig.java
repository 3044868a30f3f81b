package com.lorretra.xysdk.config;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.gson.Gson;
import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.SignStateChangeListener;
import com.lorretra.xysdk.download.DownloadService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

/**
 * The SDK's global state: settings, the game's parameters and listeners, the session.
 */
public class SdkConfig {
    public static boolean initialized;
    public static boolean loggedIn;
    public static boolean floatWindowCreated;
    public static boolean floatWindowShown;
    public static String gameName;
    public static String userName;
    public static String phoneNumber;
    public static String rsaModulus;
    public static String rsaPublicKey;
    public static String channel;
    public static String hostChannel;
    public static String roVersion;
    public static String deviceType;
    public static int durationCtrl;
    public static int lcdDensity;
    public static int sdkFlag;
    public static Activity context;
    public static Context loginContext;
    public static GameParamInfo gameParam;
    public static GameUserInfo gameUserInfo;
    public static InitCallbackListener initCallback;
    public static LoginCallbackListener loginCallback;
    public static PayCallbackListener payCallback;
    public static SignStateChangeListener signStateListener;
    public static PaymentInfo paymentInfo;
    public static String orderNo;
    public static boolean couponEnabled;
    public static boolean xybAvailable;
    public static boolean rechargeOpen;
    public static int pageSize;
    public static String h5Url;
    public static Object downloadBinder;
    public static ServiceConnection downloadConnection;
    /**
     * From the init answer: download address of a forced update, text of the QR prompt ("" = none).
     */
    public static String forceUpdateUrl = "";
    public static String qrCode = "";
    private static boolean bindPhone;
    public static boolean verifyId;
    /**
     * Address of the platform server: setting server_url of xysdk_config.properties.
     */
    public static final String serverUrl = readSetting("server_url");
    /**
     * Static fields initialize in declaration order, so serverUrl is already read here. Moving
     * these lines above it would build every address from "null", for example "null/sdk/init".
     */
    public static String initUrl = serverUrl + "/sdk/init";
    public static String payItemListUrl = serverUrl + "/sdk/payitems";
    public static String logoutUrl = serverUrl + "/sdk/logout";
    public static String installedAppUrl = serverUrl + "/sdk/installed";
    public static String payUrl = serverUrl + "/pay/create";
    public static String xyPayUrl = serverUrl + "/pay/xypay";

    /**
     * Reads the properties file from the classpath on every call and answers null for a key it
     * lacks. An IOException fails the class's static initialization, because serverUrl is read
     * while the class loads.
     */
    private static String readSetting(String key) {
        Properties properties = new Properties();
        try {
            InputStream in = SdkConfig.class.getClassLoader().getResourceAsStream("xysdk_config.properties");
            properties.load(in);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties.getProperty(key);
    }

    /**
     * Binds the download service for the session: its binder goes to downloadBinder, exitSDK
     * unbinds it.
     */
    public static void initGlobalVariables(Activity activity) {
        // Binding is asynchronous, so downloadBinder is null until onServiceConnected runs. It is
        // set back to null when the connection to the service is lost.
        downloadConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                downloadBinder = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                downloadBinder = null;
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not already running. The binder is not
        // available yet when this call returns.
        activity.bindService(new Intent(activity, DownloadService.class), downloadConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The init answer: force update (forceupdate: the new version's download address, "" = none) and
     * QR prompt (qrcode: its text, "" = none).
     */
    public static void syncFtInfo(JSONObject json) {
        forceUpdateUrl = json.optString("forceupdate");
        qrCode = json.optString("qrcode");
        // optInt answers 0 for a missing or non-numeric key, so each flag is on only when the
        // server sends exactly 1. pageSize falls back to 20 only when its key is missing or not a
        // number.
        rechargeOpen = json.optInt("rechargemode") == 1;
        couponEnabled = json.optInt("couponenable") == 1;
        xybAvailable = json.optInt("xybpay") == 1;
        pageSize = json.optInt("pagesize", 20);
        h5Url = json.optString("h5url");
    }

    /**
     * The login answer: the account (username, phone, the GameUserInfo fields) and whether it must
     * bind a phone first (bindphone).
     */
    public static void syncBaseInfo(JSONObject json) {
        userName = json.optString("username");
        phoneNumber = json.optString("phone");
        // Gson fills GameUserInfo from the whole answer by field name and ignores keys the class
        // lacks.
        gameUserInfo = new Gson().fromJson(json.toString(), GameUserInfo.class);
        bindPhone = json.optBoolean("bindphone");
        // Verification is needed only when the server asks for it (verifyid 1) and the account is
        // not yet authenticated. optBoolean treats a missing key as false.
        verifyId = json.optInt("verifyid") == 1 && !json.optBoolean("authenticated");
    }

    /**
     * False until syncBaseInfo has run for a login.
     */
    public static boolean isShowBindPhoneDialog() {
        return bindPhone;
    }

    /**
     * True when the account must verify its identity before paying (verifyId, from the login answer).
     */
    public static boolean needVerifyId() {
        return verifyId;
    }

    /**
     * 充值模式: the init answer's rechargemode is 1 (rechargeOpen, SdkConfig.syncFtInfo).
     */
    public static boolean isRechargeModeEnable() {
        return rechargeOpen;
    }

    /**
     * Hands the login result and the signed-in user to the game's LoginCallbackListener.
     */
    public static void onLoginCallback(int resCode) {
        // With no listener registered, the result is dropped.
        if (loginCallback != null) {
            loginCallback.onLogin(resCode, gameUserInfo);
        }
    }

    /**
     * Hands the logout result (resContent: the logout type) to the game's LoginCallbackListener.
     */
    public static void onLoginoutCallback(int resCode, String resContent) {
        // As with login, the result is dropped when no listener is set.
        if (loginCallback != null) {
            loginCallback.onLogout(resCode, resContent);
        }
    }
}
