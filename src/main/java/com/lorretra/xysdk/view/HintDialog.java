package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.utils.AmountUtils;

/**
 * The loading dialog (shown during init); its style is given by resource NAME.
 */
public class HintDialog extends Dialog {

    /**
     * The main looper makes the timed dismiss run on the UI thread, whichever thread calls
     * showDialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HintDialog(Activity activity, String styleName) {
        super(activity, ResourceUtils.getIdByName(activity, "style", styleName));
        setContentView(ResourceUtils.getLayId(activity, "xysdk_hint_dialog"));
        // Back does not close it; only dismiss or the timeout does.
        setCancelable(false);
        setOwnerActivity(activity);
    }

    /**
     * Shows message ("" = the loading text), with the spinner for type 1, and closes after
     * timeout seconds at the latest.
     */
    public void showDialog(int type, int timeout, String message) {
        findViewById(ResourceUtils.getWidgetId(getContext(), "xysdk_hint_progress"))
                .setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        TextView text = (TextView) findViewById(ResourceUtils.getWidgetId(getContext(), "xysdk_hint_text"));
        text.setText(TextUtils.isEmpty(message) ? AmountUtils.getString(getContext(), "xysdk_hint_loading") : message);
        show();
        // This drops the timer of an earlier show, so each show gets its full timeout.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, timeout * 1000L);
    }
}
