package com.lorretra.xysdk.ui.fragment;

/**
 * Listener types of the pay page's pay dialog.
 */
public class FragmentNavigatorV2 {

    /**
     * PayDialog calls onFailure when the user closes it, not only when a payment fails.
     */
    public interface FragmentSwitchListenerV2 {
        void onSuccess();

        void onFailure();
    }
}
