/*
 * Coupon record that Gson fills from the server's coupon lists and that is read only through
 * getters; category holds one of the three TYPE_ values.
 */
package com.lorretra.xysdk.bean;

/**
 * A coupon; amounts in hundredths, locktime and enddate in seconds, rate 85 = 8.5折.
 */
public class CouponBaseBean {
    public static final String TYPE_DISCOUNT = "discount";
    /**
     * The fixed-reduction type is stored as the text "coupon", not "reduce".
     */
    public static final String TYPE_REDUCE = "coupon";
    public static final String TYPE_SPLIT = "split";

    private int id;
    private String name;
    private String category;
    private long locktime;
    private int overamount;
    /**
     * Percent of full price paid: 85 means paying 85 of each 100, shown as 8.5折.
     */
    private int rate;
    private int reduceamount;
    private int mreduceamount;
    private long enddate;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public long getEnddate() {
        return enddate;
    }
}
