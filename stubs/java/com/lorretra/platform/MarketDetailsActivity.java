package com.lorretra.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the platform's app market (an outside app): answers market://details?id=… and
 * shows the app id and the extras it was opened with.
 */
public class MarketDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView text = new TextView(this);
        text.setText("应用详情：" + intent.getData().getQueryParameter("id")
                + "\nfrom=" + intent.getStringExtra("from")
                + "\nsource=" + intent.getStringExtra("source")
                + "\nflag=" + intent.getStringExtra("flag"));
        setContentView(text);
    }
}
