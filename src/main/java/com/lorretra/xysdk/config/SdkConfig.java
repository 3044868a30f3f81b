package com.lorretra.xysdk.config;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import android.text.InputFilter;
import java.util.*;
import java.net.URI;
import org.json.*;
import androidx.recyclerview.widget.*;
import com.lorretra.xysdk.*;
import com.lorretra.xysdk.activity.*;
import com.lorretra.xysdk.bean.*;
import com.lorretra.xysdk.download.*;
import com.lorretra.xysdk.tools.*;
import com.lorretra.xysdk.ui.adapter.*;
import com.lorretra.xysdk.ui.fragment.*;
import com.lorretra.xysdk.ui.view.*;
import com.lorretra.xysdk.utils.*;
import com.lorretra.xysdk.view.*;
import com.lorretra.xysdk.view.common.*;
import com.pellalix.unity.*;
import com.quicksdk.*;
import com.quicksdk.apiadapter.*;
import com.quicksdk.apiadapter.xiaoyao.*;
import com.quicksdk.entity.*;
import com.quicksdk.ex.*;
import com.quicksdk.net.*;
import com.quicksdk.notifier.*;
import com.quicksdk.utility.*;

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
    public static String initUrl;
    public static String payItemListUrl;
    public static String logoutUrl;
    public static String installedAppUrl;
    public static String payUrl;
    public static String xyPayUrl;
    public static void initGlobalVariables(Activity activity) {}
    public static void syncFtInfo(JSONObject json) {}
    public static void syncBaseInfo(JSONObject json) {}
    public static boolean isShowBindPhoneDialog() { return false; }
    public static boolean needVerifyId() { return false; }
    public static boolean isRechargeModeEnable() { return false; }
    public static void onLoginCallback(int resCode) {}
    public static void onLoginoutCallback(int resCode, String resContent) {}
}
