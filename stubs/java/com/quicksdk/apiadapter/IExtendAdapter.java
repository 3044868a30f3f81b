package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

/**
 * Stand-in for the host framework's extend adapter: the channel's extra functions by code.
 */
public interface IExtendAdapter {
    String callFunction(Activity activity, int funcCode);
    boolean isFunctionSupported(int funcCode);
    void callFunctionWithParams(Activity activity, int funcCode, Object... params);
    void callFunctionWithParamsCallBack(Activity activity, int funcCode, BaseCallBack callBack, Object... params);
}
