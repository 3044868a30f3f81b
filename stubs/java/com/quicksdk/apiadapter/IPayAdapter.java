package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for the host framework's pay adapter.
 */
public interface IPayAdapter {
    void pay(Activity activity, String orderId, String imei, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);
    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);
    String getPayParams();
}
