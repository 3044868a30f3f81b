/*
 * A TextView that paints its own background shape: onDraw fills the cut-corner path from
 * XyCornerScaleRelativeLayout.getCutPath with the colour set by setBg, then draws the text on top.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 返利角标: a text on a filled background whose bottom-right corner is cut like
 * XyCornerScaleRelativeLayout's.
 */
public class CornerScaleTextView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public CornerScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels, e.g. 8 px at density 2, and passed as both size arguments of
        // the cut.
        radius = 4 * getResources().getDisplayMetrics().density;
        // Makes sure onDraw is called so the shape gets painted.
        setWillNotDraw(false);
    }

    public void setBg(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt from the current size on each draw, so it follows resizing; the
        // shape is drawn first so the text lands over it.
        canvas.drawPath(XyCornerScaleRelativeLayout.getCutPath(getWidth(), getHeight(), radius, radius), paint);
        super.onDraw(canvas);
    }
}
