package com.lorretra.xysdk.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The SDK's background service: started at init and bound for the session
 * (SdkConfig.initGlobalVariables); exitSDK unbinds it.
 */
public class DownloadService extends Service {

    private final IBinder binder = new Binder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
