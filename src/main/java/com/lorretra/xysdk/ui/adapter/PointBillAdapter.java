/*
 * Shows a list of point-bill records in a RecyclerView. onCreate inflates the item layout, looked
 * up by name through ResourceUtils, and wraps it in a PointBillViewHolder. onBind then hands each
 * record to that holder. The holder shows the event type, the formatted creation time and the
 * signed point change, coloured by its sign.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xysdk.bean.PointBillResultBean;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.utils.AmountUtils;

import java.util.List;

/**
 * 积分账单adapter
 */
public class PointBillAdapter extends BaseRecyclerAdapter<PointBillResultBean.Record> {

    protected Context context;
    protected LayoutInflater inflater;

    public PointBillAdapter(Context context) {
        super(null);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        ImageLoaderManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder viewHolder, int position, PointBillResultBean.Record data, List<Object> list) {
        // Only PointBillViewHolder instances are bound; a holder of any other type is left as it
        // is.
        if(viewHolder instanceof PointBillViewHolder) {
            PointBillViewHolder holder = (PointBillViewHolder) viewHolder;
            holder.setData(data, position, list);
        }
    }

    @Override
    protected BaseViewHolder onCreate(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params resolve.
        View view = inflater.inflate(ResourceUtils.getLayId(context,"xy_item_points"), parent, false);
        return new PointBillViewHolder(view);
    }

    class PointBillViewHolder extends BaseViewHolder {
        TextView nameView;
        TextView dateView;
        TextView valueView;
        public PointBillViewHolder(View view) {
            super(view);
            nameView = view.findViewById(ResourceUtils.getWidgetId(view.getContext(), "tv_name"));
            dateView = view.findViewById(ResourceUtils.getWidgetId(view.getContext(), "tv_date"));
            valueView = view.findViewById(ResourceUtils.getWidgetId(view.getContext(), "tv_bill_value"));
        }

        @Override
        protected void setData(PointBillResultBean.Record data, int position, List<Object> list) {
            nameView.setText(data.getEventtype());
            dateView.setText(AmountUtils.getDateTime(data.getCreatetime()));
            // A value with no sign gets a "+" and is written back into the record, so a later bind
            // of the same record sees "+25" and does not prefix it again; "25" becomes "+25",
            // while "-10" and "+5" are unchanged.
            if(!data.getChangepoints().startsWith("-") && !data.getChangepoints().startsWith("+")){
                data.setChangepoints("+"+data.getChangepoints());
            }
            valueView.setText(data.getChangepoints());
            // The sign picks the colour: "-10" shows green, and "+25" or any prefixed value shows
            // orange.
            int color = data.getChangepoints().startsWith("-") ? ResourceUtils.getColorID(dateView.getContext(), "xy_pay_item_green") :
                    ResourceUtils.getColorID(dateView.getContext(), "xy_pay_item_orange");
            // color is a resource id, so getColor turns it into the actual colour value before it
            // is applied.
            valueView.setTextColor(valueView.getResources().getColor(color));
        }
    }
}
