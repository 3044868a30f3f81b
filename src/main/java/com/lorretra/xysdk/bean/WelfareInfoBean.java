/*
 * Plain data record for one welfare entry, read only through getters. Type is an int code, while
 * status is text, so status must be compared with "1" or "0" using equals rather than ==.
 */
package com.lorretra.xysdk.bean;

/**
 * A welfare entry: type 1 activity, 2 coupon, 3 gift; status "1" copyable, "0" receivable.
 */
public class WelfareInfoBean {
    private String id;
    private int type;
    private String name;
    private String status;
    private String code;
    private String url;
    private String method;
    /**
     * Start and end dates are kept as the server's text, unparsed.
     */
    private String startDate;
    private String endDate;
    private String desc;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDesc() {
        return desc;
    }
}
