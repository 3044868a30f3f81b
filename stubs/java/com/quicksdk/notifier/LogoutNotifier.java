package com.quicksdk.notifier;

/**
 * Stand-in for the host framework's logout notifier: the game's side of a logout.
 */
public interface LogoutNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
