package com.lorretra.xysdk.tools;

/**
 * What the current pay view did: reset before each pay view, couponId "0" when no coupon is used.
 */
public class PaymentTracker {
    /**
     * Static: the whole process shares one pay view's state.
     */
    public static String payType;
    public static String orderId;
    public static String couponId;
    public static int rechargeActivityId;
    public static int shotActivityId;
    public static String extraInfo;
    public static boolean handled;
}
