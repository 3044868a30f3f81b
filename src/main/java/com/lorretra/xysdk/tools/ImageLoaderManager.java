package com.lorretra.xysdk.tools;

import android.content.Context;

/**
 * The image loader, one per process, bound to the application's context on first use.
 */
public class ImageLoaderManager {

    private static ImageLoaderManager instance;

    private final Context context;

    private ImageLoaderManager(Context context) {
        // Keeps the application context, so the singleton holds on to no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Later calls ignore
     * their context.
     */
    public static synchronized ImageLoaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderManager(context);
        }
        return instance;
    }
}
