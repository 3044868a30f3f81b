/*
 * Shows the details of one coupon in a dialog-style Activity. onCreate reads the coupon fields
 * from Intent extras, turns the expiry timestamp into a date, logs a statistics event, binds the
 * views, then asks PayApi for the coupon's details and passes it the handler. A reply with code
 * 2023 carries JSON that readJsonToCouponsDetail turns into limitText and appNames; message 1 then
 * writes every field to the screen. Code 3026 is routed to code 2, which puts a try-again-later
 * notice in the apps line.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lorretra.xysdk.config.PayApi;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.StatisticsUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsDetailDialog extends Activity{
    private String category;
    private String couponName;
    private String rate;
    private int reduceAmount;
    private int overAmount;
    private String expiryDate;

    private String appNames;
    private String limitText;
    private TextView appsText;
    private DecimalFormat decimalFormat;
    private TextView rateText;
    private TextView titleText;
    private TextView validityText;
    private String parent;

    /**
     * Looks up the four TextViews by resource name. It must run before the handler gets message 1
     * or 2, since both write to these views.
     */
    private void init() {
        titleText = findViewById(ResourceUtils.getIdByName(getApplicationContext(),
                "id", "xysdk_coupons_detail_titile"));
        rateText = findViewById(ResourceUtils.getIdByName(getApplicationContext(),
                "id", "xysdk_coupons_detail_rate"));
        validityText = findViewById(ResourceUtils.getIdByName(getApplicationContext(),
                "id", "xysdk_coupons_validity"));
        appsText = findViewById(ResourceUtils.getIdByName(getApplicationContext(),
                "id", "xysdk_coupons_apps"));
    }

    /**
     * Builds the usage-scope sentence from "limittype". For whitelist and blacklist each app name
     * is added with a separator, and the last one gets the closing phrase. For example, apps A and
     * B give A followed by a comma, then B with the suffix. "full" needs no names.
     */
    private void readJsonToCouponsDetail(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Both strings are reset first, so a later parse never adds to the text from an
            // earlier one.
            limitText="";
            appNames = "";
            if(jsonObject.optString("limittype").equals("whitelist")){
                limitText="本折扣券适用于";
                // getJSONArray throws when "apps" is missing, so that case lands in the catch
                // below and shows the fallback text.
                JSONArray jsonArray = jsonObject.getJSONArray("apps");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject appJson = (JSONObject) jsonArray.opt(i);
                    if (i == jsonArray.length() - 1) {
                        appNames += "“" + appJson.optString("name") + "“逍遥安卓官方游戏";
                    } else {
                        appNames += "”" + appJson.optString("name") + "“，";
                    }
                }
                // An empty list replaces the prefix with the fallback text, and appNames stays
                // empty.
                if(jsonArray.length()==0){
                    limitText="未获取到数据，请稍后再试";
                }
            }else if(jsonObject.optString("limittype").equals("blacklist")){
                limitText="本折扣券适用于除";
                JSONArray jsonArray = jsonObject.getJSONArray("apps");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject appJson = (JSONObject) jsonArray.opt(i);
                    if (i == jsonArray.length() - 1) {
                        appNames += "”" + appJson.optString("name") + "“以外的逍遥安卓官方游戏";
                    } else {
                        appNames += "”" + appJson.optString("name") + "“，";
                    }
                }
                if(jsonArray.length()==0){
                    limitText="未获取到数据，请稍后再试";
                }
            }else if(jsonObject.optString("limittype").equals("full")){
                limitText="本折扣券适用于所有逍遥安卓官方游戏";
            }else{
                // An unknown limittype leaves both strings empty, so the apps line ends up blank.
                return;
            }
        } catch (JSONException e) {
            limitText = "未获取到数据，请稍后再试";
            appNames = "";
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    handler.sendEmptyMessage(4);
                    appsText.setText("未获取到数据，请稍后再试");
                    break;

                // obj holds the raw JSON reply, which is parsed before the redraw is queued as
                // message 1.
                case 2023:
                    String jsonData=(String)msg.obj;
                    readJsonToCouponsDetail(jsonData);
                    handler.sendEmptyMessage(1);
                    break;

                case 3026:
                    handler.sendEmptyMessage(2);
                    break;

                case 1:
                    handler.sendEmptyMessage(4);
                    if (category.equals("discount")) {
                        // rate is read as two digits and a decimal point is put between them, so
                        // "85" shows as "8.5". It needs at least two characters or substring
                        // throws.
                        rateText.setText(rate.substring(0, 1) + "." + rate.substring(1, 2) + "折");
                    } else if (category.equals("coupon")) {
                        // Amounts are in hundredths. overAmount 10000 and reduceAmount 1500 format
                        // as 100.00 and 15.00.
                        rateText.setText("满" + decimalFormat.format(overAmount / 100.0)
                                + "减"
                                + decimalFormat.format(reduceAmount / 100.0));
                    }
                    titleText.setText(couponName);
                    validityText.setText( "有效期至" + expiryDate);
                    appsText.setText(limitText + appNames);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getIdByName(getApplicationContext(), "layout",
                "xysdk_coupons_detail_dialog"));
        Intent intent=getIntent();
        String ticketId = intent.getStringExtra("ticketId");
        category=intent.getStringExtra("category");
        couponName=intent.getStringExtra("name");
        rate=intent.getStringExtra("rate");
        // parseInt throws NumberFormatException if either amount extra is missing or not numeric,
        // and the Activity then fails in onCreate.
        reduceAmount = Integer.parseInt(intent.getStringExtra("reduceamount"));
        overAmount =Integer.parseInt(intent.getStringExtra("overamount"));
        expiryDate=intent.getStringExtra("enddate");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // enddate holds seconds and Date wants milliseconds. For example, "1000" becomes 1000000
        // ms before it is formatted as yyyy-MM-dd.
        Date date = new Date(Long.parseLong(expiryDate) * 1000L);
        expiryDate = simpleDateFormat.format(date);
        decimalFormat = new DecimalFormat("######0.00");//格式化小数
        parent=intent.getStringExtra("parent");

        StatisticsUtils.detailStatistics(CouponsDetailDialog.this,"coupondetail",parent);
        init();
        // The request is sent last, so the views are already bound when its reply reaches the
        // handler.
        PayApi.getCouponsDetail(handler,ticketId);
    }
}
