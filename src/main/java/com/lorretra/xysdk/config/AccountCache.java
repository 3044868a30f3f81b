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

public class AccountCache {
    public static int balance;
    public static String vipLevel;
    public static int rebateType;
    public static float rebateRatio;
    public static List<RebateResultBean.Stage> rebateStages;
    public static List<RebateResultBean.RechargePriceInfo> priceInfos;
    public static void init() {}
    public static List<CouponBaseBean> getCouponsList() { return null; }
    public static boolean needUpdateAccount() { return false; }
    public static boolean isFestivalRebateInvalid() { return false; }
    public static void setReloadBill(boolean reload) {}
}
