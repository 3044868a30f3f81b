/*
 * Renders one selectable payment-method row whose checked state drives a check icon and a
 * background. After inflation, onFinishInflate runs initView, which walks the child tree to find
 * the check icon by its string tag and installs a click handler. setChecked, setRebateMode and the
 * click handler share the checked and rebateMode fields to pick an orange style (rebateMode 0) or
 * a green style. Checking the row notifies an OnActionCheckedListener with the position given by
 * setPosition. Helper methods map the pay-type codes 1 and 5 to an icon resource and a label.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.LinkedList;
import java.util.List;

/**
 *
 * 选择支付方式的item
 * */
public class PayActionItemView extends RelativeLayout {


    /**
     * Found by tag in initView; setChecked and setRebateMode dereference it, so the layout must
     * contain a view with the checked tag before either is called.
     */
    private ImageView checkedIcon;
    private boolean checked = false;
    private OnActionCheckedListener listener;
    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    private int payMode = -1;
    /**
     * Passed to the listener on check; stays -1 until setPosition is called, and the value 2
     * changes the click rule in initView.
     */
    private int position = -1;
    /**
     * 0 selects the orange style; any other value, including the default 1, selects green.
     */
    private int rebateMode = 1;

    public PayActionItemView(Context context) {
        super(context);
    }

    public PayActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }


    /**
     * Must run after inflation so the tagged children already exist.
     */
    private void initView() {
        initViews(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on a checked row returns here unless its position is 2. Even then,
                // setChecked(true) stops at its own same-state check, so a click never unchecks a
                // row.
                if (checked && position != 2) {
                    return;
                }
                setChecked(true);
            }
        });
    }


    /**
     * Recurses into each child ViewGroup without reading that group's tag, so only leaf views are
     * matched. Each comparison looks up the tag string by resource name through ResourceUtils.
     */
    private void initViews(ViewGroup viewGroup) {


        for (int i = 0; i < viewGroup.getChildCount(); i++) {


            String tag = (String) viewGroup.getChildAt(i).getTag();
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                initViews((ViewGroup) viewGroup.getChildAt(i));

            } else {
                if (tag == null) {
                    continue;

                }
                if (tag.equals(getResources().getString(ResourceUtils.getStringID(getContext(), "view_tag_show_checked")))) {
                    checkedIcon = (ImageView) viewGroup.getChildAt(i);

                }
                if (tag.equals(getResources().getString(ResourceUtils.getStringID(getContext(), "view_tag_pay_mode_str")))) {
                    TextView payModeText = (TextView) viewGroup.getChildAt(i);

                }
                if (tag.equals(getResources().getString(ResourceUtils.getStringID(getContext(), "view_tag_pay_mode_ic")))) {
                    ImageView payModeIcon = (ImageView) viewGroup.getChildAt(i);

                }


            }
        }
    }

    /**
     * 根据类型拿到图标
     */
    public int getIconIDByPayType(int payFromType) {

        // Codes 1 and 5 are the ones getOtherPayAction lists; any other code yields 0, meaning no
        // icon.
        switch (payFromType) {

            case 1:

                return ResourceUtils.getDrawableId(getContext(), "xy_ic_pay_ali");
            case 5:
                return ResourceUtils.getDrawableId(getContext(), "xy_ic_pay_union");
            default:

                return 0;


        }
    }

    /**
     * Builds a new list on each call, in the order 1 then 5, so a caller may modify it.
     */
    public List<Integer> getOtherPayAction() {
        List<Integer> action = new LinkedList<>();
        action.add(1);
        action.add(5);
        return action;
    }

    public int getPayMode() {
        return payMode;
    }

    /**
     * Gives display text for the same codes as getIconIDByPayType; an unknown code gives an empty
     * string.
     */
    public String getStrPayType(int payType) {

        switch (payType) {

            case 1:
                return "支付宝支付";
            case 5:
                return "银联支付";
            default:
                return "";


        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();

    }

    /**
     * Resolves all three backgrounds up front, even when the state turns out to be unchanged.
     */
    public void setChecked(boolean checked) {
        int greenBg = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_green_bg_shape");
        int orangeBg = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_orange_bg_shape");
        int normalBg = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_bg_shape");


        // Repeating the current state is a no-op, so the listener fires only on a real change of
        // checked.
        if (checked == this.checked) {

            return;
        }
        this.checked = checked;
        // Unchecking hides the icon and restores the neutral background without notifying the
        // listener.
        if (!checked) {
            checkedIcon.setVisibility(View.GONE);
            setBackgroundResource(normalBg);
        } else {
            checkedIcon.setVisibility(View.VISIBLE);
            if (rebateMode == 0) {
                setBackgroundResource(orangeBg);

            } else {
                setBackgroundResource(greenBg);
            }
            // The listener is optional; with none set, checking only restyles the row.
            if (listener != null) {
                listener.onActionChecked(position);
            }
        }

    }

    public void setListener(OnActionCheckedListener listener) {
        this.listener = listener;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Unlike setChecked, this restyles even when the mode is unchanged. It swaps the check icon
     * drawable as well as the background, so the icon already matches the mode when the row is
     * later checked.
     */
    public void setRebateMode(int rebateMode) {


        int greenBg = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_green_bg_shape");
        int orangeBg = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_orange_bg_shape");
        int normalBg = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_bg_shape");
        int chkedIcGreen = ResourceUtils.getDrawableId(getContext(), "xy_ic_tag_green_choice");
        int chkedIcOrange = ResourceUtils.getDrawableId(getContext(), "xy_ic_tag_orange_choice");

        this.rebateMode = rebateMode;

        if (rebateMode == 0) {
            checkedIcon.setImageDrawable(getResources().getDrawable(chkedIcOrange));
        } else {
            checkedIcon.setImageDrawable(getResources().getDrawable(chkedIcGreen));
        }
        if (checked) {
            if (rebateMode == 0) {
                setBackgroundResource(orangeBg);

            } else {
                setBackgroundResource(greenBg);
            }


        } else {
            setBackgroundResource(normalBg);

        }
    }

    public static interface OnActionCheckedListener {

        void onActionChecked(int position);

    }
}
