/*
 * Fills a list-style adapter whose rows describe welfare items. Each row shows a type icon, a
 * name, a date range, an optional description and an action button. getView reuses the convert
 * view and its cached holder, then rebinds every field, so each helper resets what it does not
 * set. The button's look and click depend on the item's type and status. Coupon and gift clicks go
 * to the WelfareClickListener given through setListener. Activity clicks open a market detail page
 * or a web view.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.WelfareInfoBean;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.utils.AmountUtils;
import com.lorretra.xysdk.utils.IntentUtils;

public class WelfareAdapter extends BaseListAdapter<WelfareInfoBean> {

    private WelfareClickListener listener;

    /**
     * These hold colour resource ids, not colour values. The -1 defaults are overwritten in the
     * constructor, and each id is resolved through getResources().getColor at the point of use.
     */
    private int whiteColor = -1;
    private int blueColor = -1;
    private int orangeColor = -1;

    public WelfareAdapter(Context context){
        super(context);
        this.whiteColor = ResourceUtils.getColorID(context,"xy_white");
        this.blueColor = ResourceUtils.getColorID(context,"xy_common_blue");
        this.orangeColor = ResourceUtils.getColorID(context,"xy_common_orange");
    }

    private static class WelfareViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView dateView;
        private TextView descView;
        private TextView buttonView;
    }

    /**
     * Plain string concatenation, so a null start or end appears as the text "null" in the range.
     */
    private String getDate(String start, String end){
        return start + " - " +end;
    }

    /**
     * Types 1, 2 and 3 map to the activity, coupon and gift icons; any other type returns -1,
     * which getView still passes to setBackgroundResource.
     */
    private int getIconBg(int type){
        switch (type){
            case 1:
                return ResourceUtils.getDrawableId(context,"xy_icon_mini_activity");
            case 2:
                return ResourceUtils.getDrawableId(context,"xy_icon_mini_coupon");
            case 3:
                return ResourceUtils.getDrawableId(context,"xy_icon_mini_gift");
            default:
                return -1;
        }
    }

    /**
     * item is the row position. Even rows get blue text and odd rows orange, so rows 0, 1, 2 come
     * out blue, orange, blue. Visibility is set in both branches because a recycled view may have
     * been hidden by an earlier row.
     */
    private void updateDesc(int item,TextView descView,String desc){
        if(descView == null){
            return;
        }
        if(TextUtils.isEmpty(desc)){
            descView.setVisibility(View.GONE);
        }else{
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
            int color = item % 2 == 0 ? blueColor : orangeColor;
            descView.setTextColor(context.getResources().getColor(color));
        }
    }

    /**
     * The item's fields are copied into locals so the anonymous click listeners can capture them.
     * Any type other than 1, 2 or 3 keeps the cleared, blank, inert button.
     */
    private void updateBtn(TextView buttonView,WelfareInfoBean data){
        if(buttonView == null){
            return;
        }
        // Clears the click handler, text and background first because a recycled button may still
        // carry them from another row. Branches that set none, such as a gift whose status is
        // neither usable nor "0", leave it blank and inert.
        buttonView.setOnClickListener(null);
        buttonView.setText("");
        buttonView.setBackgroundResource(0);
        final String status = data.getStatus();
        final String code = data.getCode();
        final String url = data.getUrl();
        final String method = data.getMethod();
        int type = data.getType();
        //优惠券类型
        if(type == 2){
            buttonView.setBackgroundResource(ResourceUtils.getDrawableId(context,"xy_green_btn_selector"));
            buttonView.setTextColor(context.getResources().getColor(whiteColor));
            buttonView.setText(AmountUtils.getString(context,"xy_btn_check") );
            //立即查看
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read when the tap happens, so a listener set after
                    // binding still receives it; with no listener the tap is ignored.
                    if(listener != null) listener.onCouponClick();
                }
            });
        //礼包类型
        }else if(type == 3){
            // A gift code can be copied only when a code exists and status is "1". Status "0"
            // offers receiving instead.
            if(!TextUtils.isEmpty(code) && "1".equals(status)){
                buttonView.setBackgroundResource(ResourceUtils.getDrawableId(context,"xy_blue_btn_selector"));
                buttonView.setTextColor(context.getResources().getColor(whiteColor));
                buttonView.setText(AmountUtils.getString(context,"xy_btn_copy_gift_code") );
                //复制礼包码
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null) listener.onCopyGiftClick(code);
                    }
                });
            }else if("0".equals(status)){
                buttonView.setBackgroundResource(ResourceUtils.getDrawableId(context,"xy_light_blue_btn_selector"));
                buttonView.setTextColor(context.getResources().getColor(blueColor));
                buttonView.setText(AmountUtils.getString(context,"xy_btn_click_receive") );
                //点击领取
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The id is checked at tap time; an empty id makes the receive button do
                        // nothing even though it looks active.
                        if(listener != null && !TextUtils.isEmpty(data.getId())){
                            listener.onReceiveGiftClick(data.getId());
                        }
                    }
                });
            }
        //活动类型
        }else if(type == 1){
            buttonView.setBackgroundResource(ResourceUtils.getDrawableId(context,"xy_orange_btn_selector"));
            buttonView.setTextColor(context.getResources().getColor(whiteColor));
            buttonView.setText(AmountUtils.getString(context,"xy_btn_participate") );
            // An activity with an empty url keeps its orange "participate" look but has no click
            // handler, because the handler was cleared above.
            if(!TextUtils.isEmpty(url)){
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For "detail", the id and source are parsed out of the url and passed
                        // with the fixed tags "sdkwelfare" and "1" to open the market detail page.
                        // For "activity" or "activityEx", the url opens in the default web view.
                        // Any other method value makes the tap a no-op. Both launches use
                        // SdkConfig.context rather than the adapter's context.
                        if("detail".equals(method)){
                            String id = AmountUtils.parseId(url);
                            String from = AmountUtils.parseFrom(url);
                            IntentUtils.startMarketAppDetails(SdkConfig.context,id,from,"sdkwelfare","1");
                        }else if("activity".equals(method)
                                || "activityEx".equals(method)){
                            IntentUtils.startDefWebView(SdkConfig.context,url);
                        }
                    }
                });
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WelfareViewHolder viewHolder = null;
        WelfareInfoBean data = getItem(position);
        // Widget lookups happen only when a new row is inflated. The holder is stored as the
        // view's tag, and recycled views fetch it back instead of searching again.
        if (null == convertView) {
            convertView = inflater.inflate(ResourceUtils.getLayId(context, "xy_item_welfare"), parent, false);
            viewHolder = new WelfareViewHolder();
            viewHolder.iconView = convertView.findViewById(ResourceUtils.getWidgetId(context, "iv_icon"));
            viewHolder.nameView = convertView.findViewById(ResourceUtils.getWidgetId(context, "tv_name"));
            viewHolder.dateView = convertView.findViewById(ResourceUtils.getWidgetId(context, "tv_date"));
            viewHolder.descView = convertView.findViewById(ResourceUtils.getWidgetId(context, "tv_desc"));
            viewHolder.buttonView = convertView.findViewById(ResourceUtils.getWidgetId(context, "btn"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WelfareViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call because a recycled convertView still shows another
        // position's content.
        viewHolder.iconView.setBackgroundResource(getIconBg(data.getType()));
        viewHolder.nameView.setText(data.getName());
        viewHolder.dateView.setText(getDate(data.getStartDate(),data.getEndDate()));
        updateDesc(position,viewHolder.descView,data.getDesc());
        updateBtn(viewHolder.buttonView,data);

        return convertView;
    }

    public void setListener(WelfareClickListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks for the button taps; when no listener is set, none of them is invoked.
     */
    public interface WelfareClickListener{
        //复制礼包码
        void onCopyGiftClick(String giftCode);
        //立即查看
        void onCouponClick();
        //点击领取
        void onReceiveGiftClick(String giftId);
    }
}
