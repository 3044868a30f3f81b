package com.lorretra.xysdk;

/**
 * Pay result for the game: 202 paid, 203 unpaid or failed, 204 cancelled, 205 error.
 */
public interface PayCallbackListener {
    /**
     * Only 202 means the order was paid; 203, 204 and 205 all mean it was not.
     */
    void onPayFinished(int resCode);
}
