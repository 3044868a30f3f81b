package com.lorretra.xysdk.tools;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Resource ids looked up by resource NAME in the app's package.
 */
public class ResourceUtils {

    public static int getIdByName(Context context, String type, String name) {
        // getIdentifier answers 0 when no resource has that name. Passing 0 on to Resources throws
        // NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getWidgetId(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    public static int getAnimId(Context context, String name) {
        return getIdByName(context, "anim", name);
    }

    public static int getStringID(Context context, String name) {
        return getIdByName(context, "string", name);
    }

    public static int getDimenId(Context context, String name) {
        return getIdByName(context, "dimen", name);
    }

    public static int getColorID(Context context, String name) {
        return getIdByName(context, "color", name);
    }

    /**
     * A colour as a layout attribute writes it: "#RRGGBB", "#AARRGGBB" or "@color/name".
     */
    public static int getColorByValue(Context context, String value) {
        if (value.startsWith("@")) {
            // "@color/main" looks up "color/main" with type "color".
            return context.getResources().getColor(getColorID(context, value.substring(1)));
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        return Color.parseColor(value);
    }

    /**
     * A size in pixels as a layout attribute writes it: "@dimen/name" or what parseDimension reads.
     */
    public static float getDimenByValue(Context context, String value) {
        if (value.startsWith("@")) {
            return context.getResources().getDimension(getDimenId(context, value.substring(1)));
        }
        return parseDimension(context, value);
    }

    /**
     * A size in pixels from "…dp", "…px" or a plain number (pixels).
     */
    public static float parseDimension(Context context, String value) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: "16dp" at density 2.0 gives 32 px. Any other suffix, such as "12sp", throws
        // NumberFormatException.
        if (value.endsWith("dp")) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(value.substring(0, value.length() - 2)), metrics);
        } else if (value.endsWith("px")) {
            // "px" and plain numbers are returned unchanged, as pixels.
            return Float.parseFloat(value.substring(0, value.length() - 2));
        }
        return Float.parseFloat(value);
    }
}
