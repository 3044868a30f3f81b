/*
 * A dialog that shows a pay code while an OrderQueryTask checks the order. The task is started
 * from the constructor with SdkConfig.orderNo, the app id and the app secret; its success maps to
 * paid and its timeout to not paid. Every path ends in report, which tells the PayResultListener
 * at most once. finish reports and then dismisses on the UI thread, and the dismiss listener
 * reports not paid after a close by button or Back. newInstance builds and shows the dialog, so
 * setListener is called after the query has already started.
 */
package com.lorretra.xysdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.OrderQueryTask;
import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * 扫码支付弹窗 of the recharge order page (codes 2000, 2001, 22001): shows the pay code, asks the
 * server for the order's state and reports once to its listener: paid → onSuccess, not paid in
 * time or closed → onFailure.
 */
public class ThirdPartyPayDialog extends Dialog {

    private final Activity activity;
    private FragmentNavigator.PayResultListener listener;
    /**
     * Set by the first report that reaches a listener; later reports are ignored.
     */
    private boolean reported;

    private ThirdPartyPayDialog(Activity activity, String payParams, String appId) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayId(activity, "xy_dialog_third_party_pay"));
        ((TextView) findViewById(ResourceUtils.getWidgetId(activity, "tv_pay_code"))).setText(payParams);
        findViewById(ResourceUtils.getWidgetId(activity, "btn_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Every dismissal passes here, including the one inside finish; after a paid report the
        // flag turns this into a no-op.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                report(false);
            }
        });
        // finish moves the task's answers onto the UI thread before they touch the dialog.
        OrderQueryTask task = new OrderQueryTask(SdkConfig.orderNo, appId, SdkConfig.gameParam.getAppsecret(), true);
        task.setListener(new OrderQueryTask.OrderQueryListener() {
            @Override
            public void onSuccess() {
                finish(true);
            }

            @Override
            public void onTimeout() {
                finish(false);
            }
        });
        task.start();
    }

    public static ThirdPartyPayDialog newInstance(Activity activity, int what, String payParams, String appId) {
        ThirdPartyPayDialog dialog = new ThirdPartyPayDialog(activity, payParams, appId);
        dialog.show();
        return dialog;
    }

    public void setListener(FragmentNavigator.PayResultListener listener) {
        this.listener = listener;
    }

    /**
     * Reporting before dismissing matters: dismissing first would fire the dismiss listener's
     * report(false), and a paid order would be reported as a failure.
     */
    private void finish(final boolean paid) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                report(paid);
                dismiss();
            }
        });
    }

    private void report(boolean paid) {
        // With no listener yet, nothing is recorded, so a later report can still reach a listener
        // set afterwards.
        if (reported || listener == null) {
            return;
        }
        reported = true;
        if (paid) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}
