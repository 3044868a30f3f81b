package com.lorretra.xysdk.bean;

/**
 * A pay method: icon drawable id, name, device type.
 */
public class PayItem {
    /**
     * A drawable resource id, kept as given.
     */
    private int iconResId;
    private String name;
    private int type;

    public PayItem(int iconResId, String name, int type) {
        this.iconResId = iconResId;
        this.name = name;
        this.type = type;
    }
}
