package com.lorretra.xysdk.tools;

import android.content.Context;

/**
 * Resource ids looked up by resource NAME in the app's package.
 */
public class ResourceUtils {

    public static int getIdByName(Context context, String type, String name) {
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
    public static int getColorByValue(Context context, String value) { return 0; }
    public static float getDimenByValue(Context context, String value) { return 0; }
    public static float parseDimension(Context context, String value) { return 0; }
}
