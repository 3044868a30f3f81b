package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

/**
 * Stand-in for the host framework's user adapter: login, logout and the user.
 */
public interface IUserAdapter {
    void login(Activity activity);
    void logout(Activity activity);
    void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isUpdate);
    UserInfo getUserInfo(Activity activity);
}
