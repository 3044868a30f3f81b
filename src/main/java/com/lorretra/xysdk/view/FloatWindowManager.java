package com.lorretra.xysdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.utils.AmountUtils;

/**
 * The float ball: a small button in a window over the game's activity that opens the user centre.
 * It is put up again on each resumed activity and taken down when that one pauses.
 */
public class FloatWindowManager {
    /**
     * True between createSmallWindow and removeSmallWindow.
     */
    public static boolean smallWindowCreated;

    private static View smallWindow;
    private static WindowManager smallWindowManager;

    /**
     * Starts with no ball on screen.
     */
    public static void initFloatWindowManager() {
        smallWindow = null;
        smallWindowManager = null;
        smallWindowCreated = false;
    }

    /**
     * Puts the ball at the left edge of the activity's window; touches beside it go to the game.
     */
    public static void createSmallWindow(final Activity activity) {
        TextView ball = new TextView(activity);
        ball.setBackgroundResource(ResourceUtils.getDrawableId(activity, "xy_float_ball"));
        ball.setText(AmountUtils.getString(activity, "xy_float_ball_text"));
        ball.setTextColor(Color.WHITE);
        ball.setGravity(Gravity.CENTER);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XYSDK.showUserView(activity);
            }
        });
        // TYPE_APPLICATION on the activity's own window manager ties the ball to that window, so
        // no overlay permission is needed.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // A quarter of the way down the screen: a height of 1920 px puts the ball at y = 480.
        params.y = activity.getResources().getDisplayMetrics().heightPixels / 4;
        // Kept because removeView must go to the same manager that added the view.
        smallWindowManager = activity.getWindowManager();
        // Call removeSmallWindow before creating again, because this overwrites the reference to
        // any earlier ball.
        smallWindowManager.addView(ball, params);
        smallWindow = ball;
        smallWindowCreated = true;
    }

    public static void removeSmallWindow(Activity activity) {
        // With no ball up, this only clears the flag.
        if (smallWindow != null) {
            smallWindowManager.removeView(smallWindow);
            smallWindow = null;
            smallWindowManager = null;
        }
        smallWindowCreated = false;
    }

    /**
     * The ball opens the user centre as its own page, so no big window is ever over the game:
     * nothing to take down.
     */
    public static void removeBigWindow(Activity activity) {
    }
}
