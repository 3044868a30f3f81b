package com.lorretra.xysdk.bean;

/**
 * A coupon; amounts in hundredths, locktime in seconds, rate 85 = 8.5折.
 */
public class CouponBaseBean {
    public static final String TYPE_DISCOUNT = "discount";
    public static final String TYPE_REDUCE = "reduce";
    public static final String TYPE_SPLIT = "split";

    private int id;
    private String category;
    private long locktime;
    private int overamount;
    private int rate;
    private int reduceamount;
    private int mreduceamount;

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public long getLocktime() {
        return locktime;
    }

    public int getOveramount() {
        return overamount;
    }

    public int getRate() {
        return rate;
    }

    public int getReduceamount() {
        return reduceamount;
    }

    public int getMreduceamount() {
        return mreduceamount;
    }
}
