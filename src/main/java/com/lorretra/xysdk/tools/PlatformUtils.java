package com.lorretra.xysdk.tools;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.lang.reflect.Method;

/**
 * System properties and the kind of device the game runs on.
 */
public class PlatformUtils {

    /**
     * A system property, or defaultValue when it is not set or cannot be read.
     */
    public static String getprop(String key, String defaultValue) {
        try {
            // SystemProperties is reached by reflection. Any failure to find or call it answers
            // defaultValue.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * True on a phone, false on a large-screen device (tablet, TV).
     */
    public static boolean platformIsPhone() {
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Size classes are ordered small < normal < large < xlarge. Small, normal and undefined
        // (0) all count as a phone.
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
