package com.quicksdk.notifier;

/**
 * Stand-in for the host framework's exit notifier: the game's side of the exit.
 */
public interface ExitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
