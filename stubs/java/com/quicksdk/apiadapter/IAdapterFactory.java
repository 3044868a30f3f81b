package com.quicksdk.apiadapter;

/**
 * Stand-in for the host framework's adapter factory: the plug-in's entry point.
 */
public interface IAdapterFactory {
    IActivityAdapter adtActivity();
    IExtendAdapter adtExtend();
    IPayAdapter adtPay();
    ISdkAdapter adtSdk();
    IUserAdapter adtUser();
}
