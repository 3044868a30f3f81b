/*
 * Gives a TextView a GradientDrawable background with a separate radius for each corner, filled
 * either with a left-to-right two-colour gradient or with one solid colour. Values come from XML
 * attributes at construction, converted through ResourceUtils. The setters change one value and
 * rebuild the whole drawable through updateBackground.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;

public class XyRadiusTextView extends TextView {
    /**
     * Colour 0 means unset: the gradient is used only when both startColor and endColor are
     * nonzero, otherwise backgroundColor fills the shape. Without attributes every field stays 0,
     * giving a transparent fill with square corners.
     */
    private int backgroundColor;
    private int startColor;
    private int endColor;
    /**
     * Each radius is passed as both the x and the y radius of its corner, so every corner is a
     * circular arc.
     */
    private float cornerRadiusTopLeft;
    private float cornerRadiusTopRight;
    private float cornerRadiusBottomLeft;
    private float cornerRadiusBottomRight;

    public XyRadiusTextView(Context context) {
        super(context);
        init(context,null);
    }

    public XyRadiusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public XyRadiusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }




    private void init(Context context,AttributeSet attrs) {
        // Attributes are matched by name alone, whatever their namespace; a value that throws
        // while converting is printed and leaves that field at 0.
        if (attrs != null){
            cornerRadiusTopLeft=0;
            cornerRadiusTopRight=0;
            cornerRadiusBottomLeft=0;
            cornerRadiusBottomRight=0;
            backgroundColor = 0;
            startColor = 0;
            endColor = 0;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String attrName = attrs.getAttributeName(i);
                String attrValue = attrs.getAttributeValue(i);
                try {
                    switch (attrName) {
                        case "cornerRadiusTopLeft":
                            cornerRadiusTopLeft = ResourceUtils.getDimenByValue(context, attrValue);
                            break;
                        case "cornerRadiusTopRight":
                            cornerRadiusTopRight = ResourceUtils.getDimenByValue(context, attrValue);
                            break;
                        case "cornerRadiusBottomLeft":
                            cornerRadiusBottomLeft = ResourceUtils.getDimenByValue(context, attrValue);
                            break;
                        case "cornerRadiusBottomRight":
                            cornerRadiusBottomRight = ResourceUtils.getDimenByValue(context, attrValue);
                            break;
                        case "backgroundColor":
                            backgroundColor = ResourceUtils.getColorByValue(context, attrValue);
                            break;
                        case "startColor":
                            startColor = ResourceUtils.getColorByValue(context, attrValue);
                            break;
                        case "endColor":
                            endColor = ResourceUtils.getColorByValue(context, attrValue);
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        updateBackground();
    }


    private void updateBackground(){
        GradientDrawable gd = new GradientDrawable();
        // For example, a set startColor with endColor 0 falls through to the solid
        // backgroundColor; when both are set the gradient replaces the empty drawable made above.
        if (startColor != 0 && endColor != 0){
            gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[] {startColor,endColor});
        }else {
            gd.setColor(backgroundColor);
        }
        // 设置四周圆角的半径,这个方法中的radii表示一个长度为8的数组
        gd.setCornerRadii(new float[]{cornerRadiusTopLeft, cornerRadiusTopLeft, cornerRadiusTopRight, cornerRadiusTopRight, cornerRadiusBottomRight, cornerRadiusBottomRight, cornerRadiusBottomLeft, cornerRadiusBottomLeft});
        setBackground(gd);
    }
    /**
     * Each setter builds a new drawable rather than changing the current one.
     */
    public void setCornerRadiusTopLeft(float cornerRadiusTopLeft) {
        this.cornerRadiusTopLeft = cornerRadiusTopLeft;
        updateBackground();
    }

    public void setCornerRadiusTopRight(float cornerRadiusTopRight) {
        this.cornerRadiusTopRight = cornerRadiusTopRight;
        updateBackground();
    }

    public void setCornerRadiusBottomLeft(float cornerRadiusBottomLeft) {
        this.cornerRadiusBottomLeft = cornerRadiusBottomLeft;
        updateBackground();
    }

    public void setCornerRadiusBottomRight(float cornerRadiusBottomRight) {
        this.cornerRadiusBottomRight = cornerRadiusBottomRight;
        updateBackground();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        updateBackground();
    }

}
