package com.quicksdk;

/**
 * Stand-in for the host framework's callback of its prompts and extend functions.
 */
public interface BaseCallBack {
    void onSuccess(Object... args);
    void onFailed(Object... args);
}
