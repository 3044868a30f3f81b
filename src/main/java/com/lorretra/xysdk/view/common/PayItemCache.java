/*
 * Keeps the pay methods on offer as a static array; initPayitemList fills it with five default
 * entries, each a drawable id looked up by resource name, a label and 0.
 */
package com.lorretra.xysdk.view.common;

import android.content.Context;

import com.lorretra.xysdk.bean.PayItem;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * The pay methods offered; initPayitemList is the default list used when the server's list fails.
 */
public class PayItemCache {
    public static PayItem[] payItems;

    public static void initPayitemList() {
        // SdkConfig.context must be set before this call, because its application context resolves
        // the drawable names.
        Context context = SdkConfig.context.getApplicationContext();
        payItems = new PayItem[]{
                new PayItem(ResourceUtils.getDrawableId(context, "xysdk_alipay"), "支付宝", 0),
                new PayItem(ResourceUtils.getDrawableId(context, "xysdk_pay_icon"), "支付宝扫码支付", 0),
                new PayItem(ResourceUtils.getDrawableId(context, "xysdk_unionpay"), "银联手机支付", 0),
                new PayItem(ResourceUtils.getDrawableId(context, "xysdk_wechatpay"), "微信支付", 0),
                new PayItem(ResourceUtils.getDrawableId(context, "xysdk_wechat_qr"), "微信扫码支付", 0)
        };
    }
}
