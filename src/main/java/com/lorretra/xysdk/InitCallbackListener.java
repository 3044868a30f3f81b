package com.lorretra.xysdk;

/**
 * Result of XYSDK.initSDK: 200 success, 201 failure.
 */
public interface InitCallbackListener {
    /**
     * Compare resCode with 200; 201 reports that init failed.
     */
    void onSDKInitFinished(int resCode, String resContent);
}
