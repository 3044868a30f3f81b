/*
 * Checks that WelfareAdapter (a list adapter with getView and a click listener) and
 * PointBillAdapter (a RecyclerView adapter) bind rows from beans Gson parses out of server-shaped
 * JSON. Each test gets a fresh activity and parent view; clicks records the listener calls in
 * order, and intents a row starts are read back from the activity's shadow queue.
 */
package com.lorretra.xysdk.ui.adapter;

import static com.lorretra.xysdk.SdkTestSupport.text;
import static com.lorretra.xysdk.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorretra.xysdk.bean.PointBillResultBean;
import com.lorretra.xysdk.bean.WelfareInfoBean;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.utils.AmountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The welfare and points lists bind their rows from the server's beans.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesListAdaptersTest {

    /**
     * JUnit builds a new instance per test, so each test gets its own activity, parent and click
     * list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);
    private final List<String> clicks = new ArrayList<String>();

    private int color(String name) {
        return activity.getResources().getColor(ResourceUtils.getColorID(activity, name));
    }

    @Test
    public void welfareRowsAndButtons() {
        // Rows start their intents on SdkConfig.context, which is why started intents are read
        // back from this activity.
        SdkConfig.context = activity;
        String url = "https://m.example.com/game?id=1024&from=welfare";
        // Type 1 rows are activities, type 2 a coupon and type 3 gifts whose status picks the
        // button: 1 copy, 0 receive, 2 neither.
        List<WelfareInfoBean> items = new Gson().fromJson("["
                + "{type:1,name:'开服活动',startDate:'2024-05-01',endDate:'2024-05-07',desc:'充值送礼',method:'detail',url:'" + url + "'},"
                + "{type:2,name:'满减券',desc:'满100减10'},"
                + "{type:3,name:'新手礼包',status:'1',code:'XY2024',desc:''},"
                + "{type:3,name:'成长礼包',status:'0',id:'g7'},"
                + "{type:1,name:'签到',method:'activityEx',url:'" + url + "'},"
                + "{type:1,name:'敬请期待',method:'detail'},"
                + "{type:3,name:'已领礼包',status:'2'}]", new TypeToken<List<WelfareInfoBean>>() {}.getType());
        WelfareAdapter adapter = new WelfareAdapter(activity);
        adapter.setData(items);
        adapter.setListener(new WelfareAdapter.WelfareClickListener() {
            public void onCopyGiftClick(String giftCode) { clicks.add("copy " + giftCode); }
            public void onCouponClick() { clicks.add("coupon"); }
            public void onReceiveGiftClick(String giftId) { clicks.add("receive " + giftId); }
        });
        // Buttons of rows 0 to 4 in order; only the receive button of row 3 uses blue text.
        String[] buttons = {"xy_btn_participate", "xy_btn_check", "xy_btn_copy_gift_code", "xy_btn_click_receive", "xy_btn_participate"};
        String[] buttonColors = {"xy_white", "xy_white", "xy_white", "xy_common_blue", "xy_white"};
        View row = null;
        for (int i = 0; i < buttons.length; i++) {
            // Passing the previous row back in checks that each bind overwrites what the recycled
            // view held.
            row = adapter.getView(i, i == 0 ? null : row, parent);  // rows are recycled
            assertEquals(items.get(i).getName(), text(row, "tv_name"));
            TextView btn = (TextView) view(row, "btn");
            assertEquals(AmountUtils.getString(activity, buttons[i]), btn.getText().toString());
            assertEquals(color(buttonColors[i]), btn.getCurrentTextColor());
            btn.performClick();
        }
        // a gift neither to copy nor to receive keeps nothing of the recycled row's button
        TextView spent = (TextView) view(adapter.getView(6, row, parent), "btn");
        assertEquals("", spent.getText().toString());
        assertNull(spent.getBackground());
        assertEquals("2024-05-01 - 2024-05-07", text(adapter.getView(0, null, parent), "tv_date"));
        // Descriptions are blue for activities and orange for coupons, and an empty description is
        // hidden.
        assertEquals(color("xy_common_blue"), ((TextView) view(adapter.getView(0, null, parent), "tv_desc")).getCurrentTextColor());
        assertEquals(color("xy_common_orange"), ((TextView) view(adapter.getView(1, null, parent), "tv_desc")).getCurrentTextColor());
        assertEquals(View.GONE, view(adapter.getView(2, null, parent), "tv_desc").getVisibility());

        // Only the coupon and gift rows reach the listener; the activity rows start intents
        // instead.
        assertEquals("[coupon, copy XY2024, receive g7]", clicks.toString());
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());  // latest first
        // Row 0's detail method turns the url's id and from query values into a market intent and
        // adds source sdkwelfare, while row 4's activityEx opens the url as given.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=1024", market.getDataString());
        assertEquals("welfare", market.getStringExtra("from"));
        assertEquals("sdkwelfare", market.getStringExtra("source"));
        // an activity without a url has a button that does nothing
        assertFalse(view(adapter.getView(5, null, parent), "btn").performClick());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pointBillRows() {
        PointBillAdapter adapter = new PointBillAdapter(activity);
        PointBillResultBean bill = new Gson().fromJson("{records:["
                + "{eventtype:'充值奖励',createtime:'1714521600',changepoints:'10'},"
                + "{eventtype:'兑换礼品',createtime:'1714608000',changepoints:'-5'}]}", PointBillResultBean.class);
        adapter.setData(bill.getRecords());
        assertEquals(2, adapter.getItemCount());
        String[] values = {"+10", "-5"};
        String[] colors = {"xy_pay_item_orange", "xy_pay_item_green"};
        for (int i = 0; i < 2; i++) {
            // Each row gets a new holder bound directly, without a RecyclerView laying it out.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(bill.getRecords().get(i).getEventtype(), text(holder.itemView, "tv_name"));
            assertEquals(AmountUtils.getDateTime(bill.getRecords().get(i).getCreatetime()),
                    text(holder.itemView, "tv_date"));
            // A positive change shows with a plus sign in orange, a negative one as is in green.
            assertEquals(values[i], text(holder.itemView, "tv_bill_value"));
            assertEquals(color(colors[i]), ((TextView) view(holder.itemView, "tv_bill_value")).getCurrentTextColor());
        }
    }
}
