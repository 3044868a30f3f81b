/*
 * Forwards host activity lifecycle events to the channel SDK through one shared instance from
 * getInstance. onApplicationInit must run first: it stores the application context used by
 * getResId and builds the log tag from the configured channel name. The current activity is
 * tracked through onCreate, onResume and onDestroy. On resume, a logged-in user gets the XYSDK
 * float window, which is created the first time. On pause the window is hidden if it was created,
 * and most other callbacks only log or do nothing.
 */
package com.quicksdk.apiadapter.xiaoyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.lorretra.xysdk.XYSDK;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter{

    /**
     * Starts empty and is replaced in onApplicationInit, so logs written before that use the empty
     * tag, and ExtendAdapter copies whatever value it holds when ExtendAdapter is first created.
     */
    public static String TAG = "";
    private static Context mContext = null;
    /**
     * Holder class: the JVM creates the instance once, on first use of getInstance, under
     * class-initialisation locking.
     */
    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();
    }
    private Activity mActivity = null;
    /**
     * Looks up a resource id by name and type in the app package; mContext is null until
     * onApplicationInit runs.
     */
    public static int getResId(String name,String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    public void attachBaseContext(Context base) {

    }

    @Override
    public void onApplicationInit(Context application) {
        Log.d(TAG, "onApplicationInit");
        mContext = application;
        TAG = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
        this.mActivity = activity;
    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        mActivity = activity;
        if(UserAdapter.getInstance().getUserInfo(activity) != null){
            try {
                // The created flag lives on UserAdapter and outlasts any one activity, so the
                // window is created only while the flag is false and is just shown on later
                // resumes.
                if(UserAdapter.getInstance().isFloatWindowServiceCreated() == false) {
                    XYSDK.createFloatWindow(activity);
                    UserAdapter.getInstance().setFloatWindowServiceCreated(true);
                }
                XYSDK.showFloatWindow(activity);
            } catch (Exception e) {
                Log.e(TAG, "showFloatWindow onResume failed", e);
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
        if(UserAdapter.getInstance().isFloatWindowServiceCreated() == true) {
            XYSDK.hideFloatWindow(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
        // Clears the reference only for the stored activity, so when an older activity is
        // destroyed after a newer one resumed, the newer reference is kept.
        if (mActivity == activity) {
            mActivity = null;
        }
    }

    public void onSaveInstanceState(Bundle bundle) {

    }

    public void onRestoreInstanceState(Bundle bundle) {

    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    @Override
    public void onNewIntent(Intent newintent) {
        Log.d(TAG, "onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public ClassLoader getClassLoader() {
        return null;
    }

    @Override
    public Resources getResources() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
