/*
 * Personal-centre screen that fills two text views from SdkConfig, the user name and the masked
 * phone, and closes on the back button.
 */
package com.lorretra.xysdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * 个人中心 (extra type 0): the signed-in account's user name and its phone, the middle masked as
 * 138****5678; the back button closes it.
 */
public class SdkCenterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime through ResourceUtils.
        setContentView(ResourceUtils.getLayId(this, "xy_activity_sdk_center"));
        ((TextView) findViewById(ResourceUtils.getWidgetId(this, "tv_user_name"))).setText(SdkConfig.userName);
        // A null or empty phone shows 未绑定; otherwise characters 0 to 2 and everything from index 7
        // on are kept with four stars between them, so 13812345678 becomes 138****5678.
        String phone = SdkConfig.phoneNumber;
        ((TextView) findViewById(ResourceUtils.getWidgetId(this, "tv_user_phone"))).setText(
                TextUtils.isEmpty(phone) ? "未绑定" : phone.substring(0, 3) + "****" + phone.substring(7));
        findViewById(ResourceUtils.getWidgetId(this, "btn_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
