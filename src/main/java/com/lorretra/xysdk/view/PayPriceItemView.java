/*
 * Renders one selectable amount row that shows a price, the coins it buys and a rebate badge,
 * either for a fixed price or for an amount typed into an EditText. onFinishInflate calls
 * initView, which finds the tagged children, wires click and text-change handling, and calls
 * updateShowPrice. setPrice, setRebate and setRebateMode also re-run updateShowPrice.
 * updateShowPrice reads the price from the views, the rebate mode and the stage table in
 * AccountCache, writes the coin text and stores the total in xyb for getXyb. setChecked shares
 * checked and rebateMode with setRebateMode to pick an orange or green style, and it notifies an
 * OnCheckedListener with the row position.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.config.AccountCache;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.utils.AmountUtils;
import com.lorretra.xysdk.utils.NumberInputFilters;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 支付金额选择的viewItem
 */
public class PayPriceItemView extends RelativeLayout {


    /**
     * Holds the rebate badges; updateShowPrice shows or hides it.
     */
    private RelativeLayout rebateContainer;
    private ImageView checkedIcon;
    private CornerScaleTextView rebateText;
    /**
     * Optional second badge; every use is null-checked. While it is visible, the first badge gets
     * a different background.
     */
    private CornerScaleTextView secondaryRebateView;

    /**
     * Set when the price-tagged view is a plain TextView; getPrice reads it before priceInput.
     */
    private TextView priceView;
    /**
     * Set when the price-tagged view is an EditText; its presence also selects the unit label and
     * enables the input filter in initView.
     */
    private EditText priceInput;

    private TextView coinView;
    private TextView rebateLabel;
    private boolean checked = false;

    private OnCheckedListener listener;
    /**
     * 0 selects the orange style and the stage-based rebate; other values select green and the
     * flat rebate.
     */
    private int rebateMode = 1;
    /**
     * Adds one coin to the rebate sum and changes the badges in updateShowPrice; setFirstPaid does
     * not refresh the display itself.
     */
    private boolean firstPaid = false;
    private TextView firstPayView;
    /**
     * Total coins computed by the last updateShowPrice run, price plus rebate.
     */
    private float xyb = 0;
    private int position = -1;

    public PayPriceItemView(Context context) {
        super(context);
    }

    public PayPriceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayPriceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    /**
     * Returns "0" directly for zero. Otherwise stripTrailingZeros with toPlainString drops
     * trailing fractional zeros without scientific notation, so a value of 12.50 prints as "12.5"
     * and 100 prints as "100", not "1E+2".
     */
    public static String convertRate2Decimal(float rate) {
        if (rate == 0) {
            return "0";
        }
        BigDecimal decimal = new BigDecimal(AmountUtils.getUnsignedAmount(rate)).stripTrailingZeros();
        return decimal.toPlainString();
    }

    /**
     * Pattern 0.## prints no trailing zeros: 10.0 gives "10", 12.5 gives "12.5" and 3.456 gives
     * "3.46".
     */
    public static String getStandString(double money) {
        DecimalFormat format = new DecimalFormat();
        format.applyPattern("0.##"); //保留两位小数点
        return format.format(money);
    }

    /**
     * Flat rebate percentage set by setRebate; used only outside the stage branch of
     * updateShowPrice.
     */
    float rebate;

    /**
     * Matches the price times 100 against each stage's range, from minmoney inclusive to maxmoney
     * exclusive; the first match wins. Example: price 50 gives 5000, which falls in a 3000 to
     * 10000 stage and returns that stage's ratio. With no match, a scaled price at or above the
     * largest maxmoney gets the largest ratio of any stage; a lower price, in a gap or below every
     * stage, gets 0.
     */
    private float getRealRebate() {
        int max = 0;
        float maxRebate = 0;

        // With no stage table there is no stage rebate.
        if (AccountCache.rebateStages == null) {
            return 0;
        }
        for (RebateResultBean.Stage stage : AccountCache.rebateStages) {
            max = Math.max(max, stage.getMaxmoney());
            maxRebate = Math.max(maxRebate, stage.getRebateratio());
            if (getPrice() * 100 >= stage.getMinmoney() && getPrice() * 100 < stage.getMaxmoney()) {
                return stage.getRebateratio();

            }
        }
        if (getPrice() * 100 >= max) {
            return maxRebate;
        } else {
            return 0;
        }


    }

    private void initText(ViewGroup viewGroup) {


        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            // Recurses into the group and then still checks the group's own tag, which is how the
            // RelativeLayout rebate container is found.
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                initText((ViewGroup) viewGroup.getChildAt(i));
            }

            String tag = (String) viewGroup.getChildAt(i).getTag();

            if (tag == null) {
                continue;

            }

            if (tag.equals(getResources().getString(ResourceUtils.getStringID(getContext(), "view_tag_show_checked")))) {
                checkedIcon = (ImageView) viewGroup.getChildAt(i);

            } else if (tag.equals(getResources().getString(ResourceUtils.getStringID(getContext(), "view_tag_rl_tag")))) {
                rebateContainer = (RelativeLayout) viewGroup.getChildAt(i);

            } else if (tag.equals(getResources().getString(ResourceUtils.getStringID(getContext(), "view_tag_rl_tv")))) {
                rebateText = (CornerScaleTextView) viewGroup.getChildAt(i);

            } else if (tag.equals(getResources().getString(ResourceUtils.getStringID(getContext(), "view_tag_rl_tv2")))) {
                secondaryRebateView = (CornerScaleTextView) viewGroup.getChildAt(i);
            } else if (tag.equals(getResources().getString(ResourceUtils.getStringID(getContext(), "view_tag_show_coin")))) {

                coinView = (TextView) viewGroup.getChildAt(i);

            } else if (tag.equals(getResources().getString(ResourceUtils.getStringID(getContext(), "view_tag_price")))) {

                // EditText extends TextView, so the EditText test must come first to tell the
                // typed-amount variant from a fixed price.
                if (viewGroup.getChildAt(i) instanceof EditText) {
                    priceInput = (EditText) viewGroup.getChildAt(i);

                } else {
                    priceView = (TextView) viewGroup.getChildAt(i);

                }

            } else if (tag.equals(getResources().getString(ResourceUtils.getStringID(getContext(), "view_tag_show_rebate")))) {

                rebateLabel = (TextView) viewGroup.getChildAt(i);

            } else if (tag.equals(getResources().getString(ResourceUtils.getStringID(getContext(), "view_tag_show_first_pay")))) {


                firstPayView = (TextView) viewGroup.getChildAt(i);


            }


        }
    }

    private void initView() {
        initText(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // A click only checks the row; unchecking happens through setChecked(false), for
                // example when the typed amount drops to zero.
                if (!checked) {

                    setChecked(true);
                }
            }
        });
        // Only the typed-amount variant gets the NumberInputFilters cap and live recalculation.
        if (priceInput != null) {


            priceInput.setFilters(new InputFilter[]{
                    NumberInputFilters.getMaxNumFilter(20000.0, 0)
            });
            priceInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateShowPrice();
                    // An empty field reads as 0, so clearing the amount unchecks the row; the
                    // price guard in setChecked blocks only checking, not unchecking.
                    if (PayPriceItemView.this.getPrice() == 0) {

                        setChecked(false);
                    }


                }
            });
        }


        // Relies on rebateLabel, rebateText and coinView having been found above, because
        // updateShowPrice uses them without null checks.
        updateShowPrice();

    }

    /**
     * priceView wins whenever it has text. Empty text in both views gives 0; other text is parsed
     * with Float.parseFloat.
     */
    public float getPrice() {
        if (priceView != null && !priceView.getText().toString().isEmpty()) {
            return Float.parseFloat(priceView.getText().toString());


        } else {
            if (priceInput != null && !priceInput.getText().toString().isEmpty()) {
                return Float.parseFloat(priceInput.getText().toString());
            }
        }
        return 0;

    }


    /**
     * Formats the total stored by the last updateShowPrice run.
     */
    public String getXyb() {
        return convertRate2Decimal(xyb);
    }


    public boolean isChecked() {
        return checked;
    }

    public boolean isFirstPaid() {
        return firstPaid;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();

    }

    /**
     * Resolves the three backgrounds before the guards run.
     */
    public void setChecked(boolean checked) {
        int greenBg = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_green_bg_shape");
        int orangeBg = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_orange_bg_shape");
        int normalBg = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_bg_shape");


        //如果没钱不让点，也不允许改变
        if (checked && getPrice() <= 0) {
            return;
        }
        // Same-state calls return here, so the listener fires only when the row becomes checked,
        // never when it is unchecked.
        if (checked == this.checked) {

            return;
        }
        this.checked = checked;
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
            if (listener != null) {
                listener.onChecked(position);
            }

        }


    }

    /**
     * Takes effect on the next updateShowPrice call.
     */
    public void setFirstPaid(boolean firstPaid) {
        this.firstPaid = firstPaid;
    }

    public void setListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Does nothing for the typed-amount variant. It formats the price with getStandString, so
     * getPrice parses the value back from that text.
     */
    public void setPrice(float price) {
        if (priceView == null) {
            return;
        }
        priceView.setText(getStandString(price));
        updateShowPrice();
    }

    public void setRebate(float rebate) {
        this.rebate = rebate;
        updateShowPrice();
    }

    /**
     * Recomputes the display first, since the mode chooses between the stage rebate and the flat
     * rebate. It then swaps the check icon and restyles the background, even when the mode is
     * unchanged.
     */
    public void setRebateMode(int rebateMode) {


        int greenBg = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_green_bg_shape");
        int orangeBg = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_orange_bg_shape");
        int normalBg = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_bg_shape");

        int chkedIcGreen = ResourceUtils.getDrawableId(getContext(), "xy_ic_tag_green_choice");
        int chkedIcOrange = ResourceUtils.getDrawableId(getContext(), "xy_ic_tag_orange_choice");

        this.rebateMode = rebateMode;
        updateShowPrice();
        //根据返利模式修改选中图标和背景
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

    /**
     * Recomputes every display field and xyb from the current price, mode, rebate and first-paid
     * flag. firstPayView starts each run hidden and is shown again only in the first-paid case.
     */
    public void updateShowPrice() {
        if (firstPayView != null) {
            firstPayView.setVisibility(INVISIBLE);
        }
        // The typed-amount variant and the fixed-price variant use different unit labels.
        if (priceInput != null) {
            rebateLabel.setText("元");


        } else {
            rebateLabel.setText("逍遥币");

        }


        int orangeColor = getResources().getColor(ResourceUtils.getColorID(getContext(), "xy_pay_item_orange"));
        int greenColor = getResources().getColor(ResourceUtils.getColorID(getContext(), "xy_pay_item_green"));
        // Badge text color follows the mode: orange for 0, green otherwise.
        rebateText.setTextColor(rebateMode == 0 ? orangeColor : greenColor);
        rebateText.setVisibility(VISIBLE);
        if (secondaryRebateView != null) {
            secondaryRebateView.setTextColor(rebateMode != 0 ? greenColor : orangeColor);
        }
        //返利模式0且节日返利有效时按阶梯比例计算
        if (rebateMode == 0 && !AccountCache.isFestivalRebateInvalid()) {
            // Example: price 100 in a 10 percent stage shows "100 + 10" and sets xyb to 110. With
            // no matching stage the coins equal the price, and rebateContainer keeps its current
            // visibility.
            float stageRebate = getRealRebate();
            if (stageRebate > 0) {
                if (getPrice() > 0) {
                    coinView.setText(convertRate2Decimal(getPrice()) + " + " + convertRate2Decimal((getPrice() * (stageRebate / 100f))));

                    xyb = Float.parseFloat(convertRate2Decimal(getPrice())) + Float.parseFloat(convertRate2Decimal((getPrice() * (stageRebate / 100f))));

                } else {
                    coinView.setText(convertRate2Decimal(getPrice()));
                    xyb = Float.parseFloat(convertRate2Decimal(getPrice()));
                }
                rebateText.setText("+" + convertRate2Decimal(stageRebate) + "%");

                rebateContainer.setVisibility(VISIBLE);
            } else {
                coinView.setText(convertRate2Decimal(getPrice()));

                xyb = Float.parseFloat(convertRate2Decimal(getPrice()));


            }
            // Returns before the background step at the end, so in the stage case the first badge
            // keeps the background it already had.
            return;

        } else {
            if (getPrice() > 0) {
                // Example: price 30 with rebate 10 gives 3; first-paid adds 1 for a total of 4,
                // shown as "30 + 4" with xyb 34.
                float rebateSum = getPrice() * (rebate / 100f);
                rebateText.setText("+" + convertRate2Decimal(rebate) + "%");
                if (firstPaid) {
                    // Without a firstPayView, first-paid is shown through the second badge when
                    // there is a rebate and that badge exists. Otherwise the first badge text is
                    // replaced with the first-charge label.
                    if (firstPayView == null) {

                        if (rebate > 0) {

                            if (secondaryRebateView != null) {
                                secondaryRebateView.setVisibility(VISIBLE);
                            } else {

                                rebateText.setText("首充");
                            }
                        } else {
                            rebateText.setText("首充");
                        }
                    } else {
                        firstPayView.setVisibility(VISIBLE);

                    }

                    rebateSum = rebateSum + 1;//首充需要加一块

                } else {
                    // When the row is not first-paid, both first-paid indicators are hidden.
                    if (secondaryRebateView != null) {
                        secondaryRebateView.setVisibility(GONE);
                    }
                    if (firstPayView != null) {
                        firstPayView.setVisibility(GONE);
                    }
                }
                // rebateSum is 0 only when rebate is 0 and the row is not first-paid; in that case
                // only the price is shown.
                if (rebateSum > 0) {
                    coinView.setText(convertRate2Decimal(getPrice()) + " + " + convertRate2Decimal(rebateSum));
                    // xyb adds the two displayed strings parsed back to floats, so getXyb matches
                    // the text shown.
                    xyb = Float.parseFloat(convertRate2Decimal(getPrice())) + Float.parseFloat(convertRate2Decimal(rebateSum));

                } else {
                    coinView.setText(convertRate2Decimal(getPrice()));
                    xyb = Float.parseFloat(convertRate2Decimal(getPrice()));
                }

                rebateContainer.setVisibility(VISIBLE);
            } else {
                // A zero price hides the badge and sets xyb to 0 through the "0" shortcut in
                // convertRate2Decimal.
                coinView.setText(convertRate2Decimal(getPrice()));
                xyb = Float.parseFloat(convertRate2Decimal(getPrice()));
                rebateContainer.setVisibility(GONE);
            }


        }


        //如果有二级折扣,修改第一折扣的背景颜色
        if (secondaryRebateView != null && secondaryRebateView.getVisibility() == VISIBLE) {

            rebateText.setBg(rebateText.getResources().getColor(ResourceUtils.getColorID(rebateText.getContext(), "xy_pay_rebate_bg")));
        } else {
            rebateText.setBg(rebateText.getResources().getColor(ResourceUtils.getColorID(rebateText.getContext(), "xy_pay_rebate_bg2")));

        }


    }


    /**
     * Called only when a row becomes checked, with the value given to setPosition.
     */
    public static interface OnCheckedListener {

        void onChecked(int position);

    }
}
