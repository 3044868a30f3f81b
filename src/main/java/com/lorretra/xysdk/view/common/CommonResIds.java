package com.lorretra.xysdk.view.common;

/**
 * Drawable ids filled once in XYSDK.initSDK.
 */
public class CommonResIds {
    /**
     * Stay 0 until XYSDK.initSDK sets them, so read them only after init.
     */
    public static int experienceIcon;
    public static int pointsIcon;
    public static int couponIcon;
}
