package com.lorretra.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in base of the outside payment pages (the platform's H5 charge page, the Ping++ payment
 * plug-in): shows what it was given and answers with a pay_result extra, never success by itself.
 * "支付完成" (tag done) answers success only when the platform server stand-in holds the order as
 * paid (a test's markPaid), else fail; "取消" (tag cancel) and back answer cancel.
 */
public abstract class PayPageStandIn extends Activity {

    /**
     * What the SDK gave the page.
     */
    protected abstract String given();

    /**
     * The order number inside what was given.
     */
    protected abstract String orderNo(String given) throws Exception;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(given());
        layout.addView(text);
        Button done = new Button(this);
        done.setText("支付完成");
        done.setTag("done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(paid() ? "success" : "fail");
            }
        });
        layout.addView(done);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setTag("cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer("cancel");
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }

    private boolean paid() {
        try {
            PlatformServer.Order order = PlatformServer.start().orders.get(orderNo(given()));
            return order != null && order.paid;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        answer("cancel");
    }

    private void answer(String payResult) {
        setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
        finish();
    }
}
