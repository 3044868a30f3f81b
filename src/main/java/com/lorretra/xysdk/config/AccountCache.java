package com.lorretra.xysdk.config;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.RebateResultBean;

import java.util.List;

/**
 * The signed-in account's data from the server: balance, VIP level, rebates, coupons.
 */
public class AccountCache {

    /**
     * These are written by PayApi from its worker thread.
     */
    public static int balance;

    public static String vipLevel;

    public static int rebateType;

    public static float rebateRatio;

    public static List<RebateResultBean.Stage> rebateStages;

    public static List<RebateResultBean.RechargePriceInfo> priceInfos;

    /**
     * Filled by PayApi: the owned coupons (null until loaded), whether balance is the server's.
     */
    static List<CouponBaseBean> couponsList;
    static boolean accountUpdated;
    /**
     * init leaves reloadBill as it is; only getAccountInfo or setReloadBill changes it.
     */
    static boolean reloadBill;

    /**
     * Forgets the previous account's data (at init and before each login).
     */
    public static void init() {
        balance = 0;
        // Set to the text "0" rather than null, so readers of vipLevel get a value right after
        // init.
        vipLevel = "0";
        rebateType = 0;
        rebateRatio = 0;
        rebateStages = null;
        priceInfos = null;
        // Null, not empty, means the coupons are not loaded yet; getCoupons always stores at least
        // an empty list.
        couponsList = null;
        accountUpdated = false;
    }

    public static List<CouponBaseBean> getCouponsList() {
        return couponsList;
    }

    /**
     * True until PayApi.getAccountInfo has filled the balance since the last init or the last
     * setReloadBill(true).
     */
    public static boolean needUpdateAccount() {
        // Either flag asks for a reload, for example when the account was fetched once but a later
        // pay attempt set reloadBill.
        return !accountUpdated || reloadBill;
    }

    /**
     * True when no festival (activity) rebate is in force: the server sent no rebate stages.
     */
    public static boolean isFestivalRebateInvalid() {
        return rebateStages == null || rebateStages.isEmpty();
    }

    /**
     * Marks the account data for reload after a pay attempt.
     */
    public static void setReloadBill(boolean reload) {
        reloadBill = reload;
    }
}
