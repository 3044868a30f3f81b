/*
 * The constructor inflates the QR layout, draws the pay url as a QR bitmap and sends the close
 * button through cancel, so the button and back both reach the cancel listener. newInstance shows
 * the dialog and starts queryOrder. queryOrder runs an OrderQueryTask and, on the UI thread,
 * either dismisses and reports success or, on a timeout, starts another round while the dialog is
 * showing. dismiss does not fire the cancel listener, so a paid order reports only onSuccess.
 */
package com.lorretra.xysdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.OrderQueryTask;
import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * Scan-to-pay dialog (message 22001): shows the QR code of the pay url and asks the server about
 * the order (SdkConfig.orderNo) for as long as it is open. Paid: it closes and reports onSuccess;
 * closed by the user (close button, back): onFailure.
 */
public class PayDialog extends Dialog {

    /**
     * Side of the square bitmap in pixels, and also the size asked of the QR encoder.
     */
    private static final int QR_SIZE = 400;

    private final Activity activity;
    private final String appid;
    /**
     * Set through setListener after newInstance returns; while it is null, results are not
     * reported.
     */
    private FragmentNavigatorV2.FragmentSwitchListenerV2 listener;

    private PayDialog(Activity activity, String qrUrl, String appid) {
        super(activity);
        this.activity = activity;
        this.appid = appid;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayId(activity, "xy_dialog_pay_qr"));
        ((ImageView) findViewById(ResourceUtils.getWidgetId(activity, "iv_qr_code"))).setImageBitmap(qrBitmap(qrUrl));
        findViewById(ResourceUtils.getWidgetId(activity, "btn_qr_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so the cancel listener reports onFailure.
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Shows the dialog for qrUrl and starts asking about the order under appid.
     */
    public static PayDialog newInstance(Activity activity, int what, String qrUrl, String appid) {
        PayDialog dialog = new PayDialog(activity, qrUrl, appid);
        dialog.show();
        // The order number is read from SdkConfig once, here; later rounds reuse it through the
        // orderNo parameter.
        dialog.queryOrder(SdkConfig.orderNo);
        return dialog;
    }

    public void setListener(FragmentNavigatorV2.FragmentSwitchListenerV2 listener) {
        this.listener = listener;
    }

    /**
     * One bounded round of asks; another follows while the dialog is still open.
     */
    private void queryOrder(final String orderNo) {
        OrderQueryTask task = new OrderQueryTask(orderNo, appid, SdkConfig.gameParam.getAppsecret(), false);
        task.setListener(new OrderQueryTask.OrderQueryListener() {
            @Override
            public void onSuccess() {
                // Posted to the activity's UI thread, because dismiss and isShowing act on the
                // dialog's views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isShowing drops a result that arrives after the user closed the dialog,
                        // so onFailure and onSuccess are never both reported.
                        if (isShowing()) {
                            dismiss();
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    }
                });
            }

            @Override
            public void onTimeout() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            // Each round uses a new task, and the rounds stop once the dialog is
                            // no longer showing.
                            queryOrder(orderNo);
                        }
                    }
                });
            }
        });
        task.start();
    }

    private static Bitmap qrBitmap(String text) {
        int[] pixels = new int[QR_SIZE * QR_SIZE];
        try {
            // The matrix is requested at QR_SIZE by QR_SIZE, so get(x, y) covers every pixel
            // below.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    // Row-major layout: pixel (x, y) sits at y * 400 + x.
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
        } catch (WriterException e) {
            // On an encoder failure the pixels stay 0, which ARGB_8888 shows as fully transparent.
            e.printStackTrace();
        }
        return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
    }
}
