package com.lorretra.xysdk.ui.fragment;

/**
 * Listener types of the recharge order page's pay dialogs.
 */
public class FragmentNavigator {

    /**
     * Reports the outcome of a pay dialog; no detail is passed either way.
     */
    public interface PayResultListener {
        void onSuccess();

        void onFailure();
    }
}
