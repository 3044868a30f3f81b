package com.quicksdk.notifier;

/**
 * Stand-in for the host framework's pay notifier: the game's side of a payment.
 */
public interface PayNotifier {
    void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);
    void onFailed(String cpOrderId, String message, String trace);
    void onCancel(String cpOrderId);
}
