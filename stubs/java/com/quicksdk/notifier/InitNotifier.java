package com.quicksdk.notifier;

/**
 * Stand-in for the host framework's init notifier: the game's side of the channel's init.
 */
public interface InitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
