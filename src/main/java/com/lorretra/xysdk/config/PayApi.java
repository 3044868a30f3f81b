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

import com.lorretra.xysdk.ui.fragment.FragmentChangeListener.ResultCallback;

public class PayApi {
    public static void accountLogin(String username, String password, ResultCallback<String> callback) {}
    public static void thirdPartyLogin(String token, String openid, String type, ResultCallback<String> callback) {}
    public static void bookGame(String appName, ResultCallback callback) {}
    public static void getUserBooked(String userId, ResultCallback callback) {}
    public static void getGameAutoDownloadList(String gameNames, ResultCallback callback) {}
    public static void downloadGame(String appName) {}
    public static void getGameBookingList(int pageSize, int page, String userName, ResultCallback callback, boolean isAllShow) {}
    public static void getGameBookStatus(String appname, String nickName, String uid, ResultCallback callback) {}
    public static void getUserGame(String userName, ResultCallback callback) {}
    public static void getActivityRecharge(ResultCallback<ActivityDescBean> callback) {}
    public static void getActivityShotInfo(ResultCallback<ActivityDescBean> callback) {}
    public static void getPresenterCouponsInfo(ResultCallback<CouponPresenterInfo> callback) {}
    public static void getLevelUp(ResultCallback<LevelUpBaseBean> callback) {}
    public static void getRechargeRebate(ResultCallback<RebateResultBean> callback) {}
    public static void getLevelInfo(ResultCallback<LevelResultBean> callback) {}
    public static void getAccountInfo(ResultCallback<AccountResultBean> callback) {}
    public static void getCoupons(int page, int pageSize, ResultCallback<CouponOwnedInfo> callback) {}
    public static void getCalPrice(PaymentInfo paymentInfo, String ticketId, long requestTime, ResultCallback<CalPriceResult> callback) {}
    public static void getInternalRebate(ResultCallback<Double> callback) {}
    public static void getCouponsDetail(Handler handler, String ticketId) {}
}
