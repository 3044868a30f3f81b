package com.quicksdk.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Stand-in for the host framework's activity adapter: the game activity's lifecycle, relayed to the plug-in.
 */
public interface IActivityAdapter {
    void onApplicationInit(Context application);
    void onWindowFocusChanged(boolean hasFocus);
    void onCreate(Activity activity);
    void startActivity(Intent intent);
    void startActivityForResult(Intent intent, int requestCode);
    void onStart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onRestart(Activity activity);
    void onDestroy(Activity activity);
    void onNewIntent(Intent intent);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    ClassLoader getClassLoader();
    Resources getResources();
    void onConfigurationChanged(Configuration newConfig);
}
