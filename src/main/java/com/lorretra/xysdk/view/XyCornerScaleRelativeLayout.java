/*
 * Fills a shape behind a RelativeLayout's children: four corner arcs joined into one path, with
 * one corner oval shifted sideways by arc so that one side edge slants. initAttrs or the setters
 * set the options. onLayout turns them and the view size into four corner ovals, and onDraw reads
 * those ovals, so a layout pass must come before the first draw. With reverseView the shape is
 * mirrored left to right through a bitmap, and getCutPath builds a similar outline from explicit
 * sizes.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * 右下角缺失圆角的布局
 */
public class XyCornerScaleRelativeLayout extends RelativeLayout {
    /**
     * Corner ovals built in onLayout and read by onDraw; an excluded corner gets a zero-size oval,
     * so its arc shrinks to a point and the corner comes out square.
     */
    RectF topLeftRect;
    RectF topRightRect;
    RectF bottomLeftRect;
    RectF bottomRightRect;


    private boolean excludeTopLeft = false;
    private boolean excludeTopRight = false;
    private boolean excludeBottomLeft = false;
    private boolean excludeBottomRight = false;



    /**
     * Colour of the filled shape; it stays 0 (transparent) with the one-argument constructor,
     * which does not run initAttrs.
     */
    int fillColor;

    Paint paint = new Paint();

    /**
     * Corner radius, so each oval is radius*2 square; an attribute value without a dp or px suffix
     * is read as a plain float.
     */
    float radius = 2.5f;

    /**
     * Horizontal shift of one corner oval. With width 100, height 40, radius 2.5 and arc 7, the
     * bottom-right oval spans x 88 to 93, so the right edge runs from (100, 2.5) down to (93,
     * 37.5).
     */
    float arc = 7.f;

    boolean reverseView = false;

    /**
     * Puts the shift on the top-left corner instead of the bottom-right, slanting the left edge.
     */
    boolean angleOnLeft = false;


    public XyCornerScaleRelativeLayout(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; clearing the flag lets the shape be drawn.
        setWillNotDraw(false);
    }
    public XyCornerScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context,attrs);
        setWillNotDraw(false);
    }
    public XyCornerScaleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context,attrs);
        setWillNotDraw(false);
    }

    //周围偏移 offset 时的path
    public static Path getCutPath(int width,int height,float radius,float offset ){
        // Every corner is rounded and only the bottom-right oval moves left by offset. The arcs
        // run clockwise from the left side, and arcTo with forceMoveTo false joins each arc to the
        // previous end with a straight line; filling closes the open path.
        RectF topLeftRect  = new RectF(0,0,radius*2,radius*2);
        RectF bottomLeftRect  = new RectF(0,height -radius*2,radius*2,height);
        RectF topRightRect  = new RectF(width-radius*2,0,width,radius*2);
        RectF bottomRightRect  = new RectF(width -radius*2 - offset,height -radius*2,width - offset,height);
        Path p = new Path();
        p.arcTo(topLeftRect,180,90,false);
        p.arcTo(topRightRect,270,90,false);
        p.arcTo(bottomRightRect,360,90,false);
        p.arcTo(bottomLeftRect,90,90,false);
        return p;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Defaults are reset first, so an attribute that is absent or fails to parse keeps them;
        // fillColor starts as the colour resource looked up by that name.
        fillColor = context.getResources().getColor(ResourceUtils.getColorID(context,"xy_common_orange"));
        arc = 7f;
        radius = 2.5f;
        angleOnLeft = false;
        excludeTopLeft = false;
        excludeTopRight = false;
        excludeBottomLeft = false;
        excludeBottomRight = false;
        reverseView = false;
        if (attrs != null){
            // Attributes are matched by name alone, whatever their namespace; an exception while
            // parsing one value is printed and skips only that attribute.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String attrName = attrs.getAttributeName(i);
                String attrValue= attrs.getAttributeValue(i);
                try {
                    switch (attrName) {
                        case "bg_color":
                            // After @ the rest of the string is used as a resource name; a value
                            // with any other prefix leaves the colour unchanged.
                            if (attrValue.startsWith("#")){
                                fillColor = Color.parseColor(attrValue);
                            }else if (attrValue.startsWith("@")){
                                fillColor = context.getResources().getColor(ResourceUtils.getColorID(context,attrValue.substring(1)));
                            }
                            break;
                        case "radius":
                            if (attrValue.endsWith("dp") || attrValue.endsWith("px")){
                                radius = ResourceUtils.parseDimension(context, attrValue);
                            }else {
                                radius = Float.parseFloat(attrValue);
                            }
                            break;
                        case "arc":
                            if (attrValue.endsWith("dp") || attrValue.endsWith("px")){
                                arc = ResourceUtils.parseDimension(context, attrValue);
                            }else {
                                arc = Float.parseFloat(attrValue);
                            }
                            break;
                        case "angle_on_left":
                            angleOnLeft = Boolean.parseBoolean(attrValue);
                            break;
                        case "excludeTopLeftRadius":
                            excludeTopLeft = Boolean.parseBoolean(attrValue);
                            break;
                        case "excludeTopRightRadius":
                            excludeTopRight = Boolean.parseBoolean(attrValue);
                            break;
                        case "excludeBottomLeftRadius":
                            excludeBottomLeft = Boolean.parseBoolean(attrValue);
                            break;
                        case "excludeBottomRightRadius":
                            excludeBottomRight = Boolean.parseBoolean(attrValue);
                            break;
                        case "reverseView":
                            reverseView = Boolean.parseBoolean(attrValue);
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path p = new Path();
        paint.setAntiAlias(true);
        paint.setColor(fillColor);

        p.arcTo(topLeftRect,180,90,false);
        p.arcTo(topRightRect,270,90,false);
        p.arcTo(bottomRightRect,360,90,false);
        p.arcTo(bottomLeftRect,90,90,false);

        if (reverseView){
            //draw to  bitmap AND  REVERSE BITMAP
            Bitmap temp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            //create a canvas with the bitmap
            Canvas tmpCanvas = new Canvas(temp);
            //draw the path you want
            tmpCanvas.drawPath(p,paint);


            float x = temp.getWidth() / 2;
            float y = temp.getHeight() / 2;
            tmpCanvas.scale(-1, 1, x, y);

            // Scaling x by -1 flips the bitmap, and createBitmap with this matrix puts the result
            // back at the origin, so a slant drawn on the right appears on the left.
            Matrix m = new Matrix();
            m.postScale(-1, 1);  //镜像水平翻转
            temp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), m, true);

            //flipped bitmap with the path
            canvas.drawBitmap(temp,0,0, paint);
        }else {
            //Draw the path on the screen
            canvas.drawPath(p,paint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (angleOnLeft){
            // The top-left oval moves right by arc, so the left edge slants from (arc, radius)
            // down to (0, height - radius); an excluded top-left corner becomes the point (arc,
            // 0).
            topLeftRect  = new RectF(arc+0,0,arc+(excludeTopLeft?0:radius*2),excludeTopLeft?0:radius*2);
            bottomLeftRect  = new RectF(0,getHeight() -(excludeBottomLeft?0:radius*2),excludeBottomLeft?0:radius*2,getHeight());
            topRightRect  = new RectF(getWidth()-(excludeTopRight?0:radius*2),0,getWidth(),excludeTopRight?0:radius*2);
            bottomRightRect  = new RectF(getWidth()-(excludeBottomRight?0:radius*2),getHeight() -(excludeBottomRight?0:radius*2),getWidth(),getHeight());

        }else {
            topLeftRect  = new RectF(0,0,excludeTopLeft?0:radius*2,excludeTopLeft?0:radius*2);
            bottomLeftRect  = new RectF(0,getHeight() -(excludeBottomLeft?0:radius*2),excludeBottomLeft?0:radius*2,getHeight());
            topRightRect  = new RectF(getWidth()-(excludeTopRight?0:radius*2),0,getWidth(),excludeTopRight?0:radius*2);
            // An excluded bottom-right corner collapses to the point (width - arc, height).
            bottomRightRect  = new RectF(getWidth()-(excludeBottomRight?0:radius*2)-arc,getHeight() -(excludeBottomRight?0:radius*2),getWidth()-arc,getHeight());

        }


    }

    public void setBg(int color){
        this.fillColor = color;
        invalidate();
    }

    public void setExcludeRadius(boolean excludeTopLeft, boolean excludeTopRight, boolean excludeBottomLeft, boolean excludeBottomRight){
        this.excludeTopLeft = excludeTopLeft;
        this.excludeTopRight = excludeTopRight;
        this.excludeBottomLeft = excludeBottomLeft;
        this.excludeBottomRight = excludeBottomRight;
        // The corner ovals are rebuilt in onLayout.
        requestLayout();
        invalidate();
    }


    public void setReverseView(boolean reverse){
        // No redraw is requested here, so the flip shows on the next draw.
        this.reverseView = reverse;
    }

}
