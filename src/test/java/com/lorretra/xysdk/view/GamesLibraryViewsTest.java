/*
 * Inflates a layout of the library views at xhdpi, where 1dp is 2px, and checks that their
 * attributes become backgrounds and corner geometry and that setters rebuild them. The layout is
 * measured and laid out at a fixed width so size-dependent rects exist before they are read. Pivot
 * helpers are checked on a bare view of known size.
 */
package com.lorretra.xysdk.view;

import static com.lorretra.xysdk.SdkTestSupport.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.view.discretescrollview.transform.Pivot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The library views set up from a layout's attributes and changed through their setters.
 * xhdpi: 1dp = 2px, so dp and px values tell apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class GamesLibraryViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Read from resources so the check follows the colour resource.
     */
    private final int blue = activity.getResources().getColor(ResourceUtils.getColorID(activity, "xy_common_blue"));

    private View inflate() {
        View root = activity.getLayoutInflater().inflate(ResourceUtils.getLayId(activity, "xy_library_views"), null);
        // 480px wide exactly and height unspecified, then laid out, so views that derive rects
        // from their size have them before the asserts.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        root.layout(0, 0, 480, root.getMeasuredHeight());
        return root;
    }

    @Test
    public void radiusTextViewFromAttributesAndSetters() {
        View root = inflate();
        XyRadiusTextView text = (XyRadiusTextView) view(root, "xy_radius_text");
        GradientDrawable bg = (GradientDrawable) text.getBackground();
        assertEquals(blue, bg.getColor().getDefaultColor());
        // top left 8dp, top right 8dp, bottom right 0, bottom left 4px
        assertArrayEquals(new float[]{16, 16, 16, 16, 0, 0, 4, 4}, bg.getCornerRadii(), 0.01f);

        XyRadiusTextView gradient = (XyRadiusTextView) view(root, "xy_radius_gradient");
        // A gradient background keeps the start and end colours in that order.
        assertArrayEquals(new int[]{0xFF27AE60, 0xFF2F80ED}, ((GradientDrawable) gradient.getBackground()).getColors());

        text.setBackgroundColor(Color.RED);
        // Setter values are taken as pixels, and the other corners keep their values when one is
        // changed.
        text.setCornerRadiusBottomRight(3f);
        bg = (GradientDrawable) text.getBackground();
        assertEquals(Color.RED, bg.getColor().getDefaultColor());
        assertArrayEquals(new float[]{16, 16, 16, 16, 3, 3, 4, 4}, bg.getCornerRadii(), 0.01f);
    }

    @Test
    public void cornerLayoutFromAttributesAndSetters() {
        View root = inflate();
        XyCornerScaleRelativeLayout layout = (XyCornerScaleRelativeLayout) view(root, "xy_corner_layout");
        // 120dp x 40dp; radius 6px, arc 4dp, angle on the left, bottom right corner square
        assertEquals(blue, layout.fillColor);
        assertTrue(layout.reverseView);
        // 8 matches the 4dp arc at 2px per dp and the 12 wide span twice the 6px radius.
        assertEquals(new RectF(8, 0, 20, 12), layout.topLeftRect);
        // 120dp x 40dp is 240 x 80px; the square corner collapses to an empty rect at that point.
        assertEquals(new RectF(240, 80, 240, 80), layout.bottomRightRect);

        // on screen, a new exclusion reshapes the corners at the next layout pass
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        layout.setBg(Color.RED);
        // Excluding the top-left radius takes effect at the next layout pass, so the looper is run
        // before its rect collapses to an empty one at 8,0.
        layout.setExcludeRadius(true, false, false, false);
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, layout.fillColor);
        assertEquals(new RectF(8, 0, 8, 0), layout.topLeftRect);

        // from attributes without bg_color: the common orange as a colour
        XyCornerScaleRelativeLayout plain = new XyCornerScaleRelativeLayout(activity, Robolectric.buildAttributeSet().build());
        // Without a bg_color attribute the fill falls back to the common orange.
        assertEquals(0xFFFF8A00, plain.fillColor);
    }

    @Test
    public void pivotsSetOnView() {
        View view = new View(activity);
        // A 100 x 60 view: CENTER puts pivot X at 50 and BOTTOM puts pivot Y at 60.
        view.layout(0, 0, 100, 60);
        Pivot.X.CENTER.create().setOn(view);
        Pivot.Y.BOTTOM.create().setOn(view);
        assertEquals(50f, view.getPivotX(), 0.01f);
        assertEquals(60f, view.getPivotY(), 0.01f);
        Pivot.X.RIGHT.create().setOn(view);
        // new Pivot(1, 25) sets pivot Y to 25, while X keeps the 100 that RIGHT gave it.
        new Pivot(1, 25).setOn(view);
        assertEquals(100f, view.getPivotX(), 0.01f);
        assertEquals(25f, view.getPivotY(), 0.01f);
    }
}
