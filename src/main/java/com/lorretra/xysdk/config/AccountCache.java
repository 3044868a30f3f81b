package com.lorretra.xysdk.config;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.RebateResultBean;

import java.util.List;

/**
 * The signed-in account's data from the server: balance, VIP level, rebates, coupons.
 */
public class AccountCache {

    public static int balance;

    public static String vipLevel;

    public static int rebateType;

    public static float rebateRatio;

    public static List<RebateResultBean.Stage> rebateStages;

    public static List<RebateResultBean.RechargePriceInfo> priceInfos;

    public static void init() {
    }

    public static List<CouponBaseBean> getCouponsList() {
        return null;
    }

    public static boolean needUpdateAccount() {
        return false;
    }

    public static boolean isFestivalRebateInvalid() {
        return false;
    }

    public static void setReloadBill(boolean reload) {
    }
}
