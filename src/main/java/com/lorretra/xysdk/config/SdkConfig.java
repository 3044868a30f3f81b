package com.lorretra.xysdk.config;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.SignStateChangeListener;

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
     * Address of the platform server: setting server_url of xysdk_config.properties.
     */
    public static final String serverUrl = readSetting("server_url");
    public static String initUrl = serverUrl + "/sdk/init";
    public static String payItemListUrl = serverUrl + "/sdk/payitems";
    public static String logoutUrl = serverUrl + "/sdk/logout";
    public static String installedAppUrl = serverUrl + "/sdk/installed";
    public static String payUrl = serverUrl + "/pay/create";
    public static String xyPayUrl = serverUrl + "/pay/xypay";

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

    public static void initGlobalVariables(Activity activity) {}
    public static void syncFtInfo(JSONObject json) {}
    public static void syncBaseInfo(JSONObject json) {}
    public static boolean isShowBindPhoneDialog() { return false; }
    public static boolean needVerifyId() { return false; }
    public static boolean isRechargeModeEnable() { return false; }
    public static void onLoginCallback(int resCode) {}
    public static void onLoginoutCallback(int resCode, String resContent) {}
}
