package com.quicksdk.apiadapter;

import android.app.Activity;

/**
 * Stand-in for the host framework's SDK adapter: the channel's init and exit.
 */
public interface ISdkAdapter {
    void init(Activity activity);
    void exit(Activity activity);
    boolean isShowExitDialog();
    String getSdkSubVersion();
    String getChannelSdkVersion();
    void checkUpdate(Activity activity);
}
