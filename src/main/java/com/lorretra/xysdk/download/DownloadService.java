/*
 * Runs as a bound service whose binder fetches a URL over HTTP and writes the response body into a
 * file under the app's external downloads folder. A client binds, gets the DownloadBinder from
 * onBind, then calls download. Each call starts its own thread and returns before any byte is
 * written, so several downloads can run at once. Nothing reports completion or failure back to the
 * caller.
 */
package com.lorretra.xysdk.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's download service: started at init and bound for the session
 * (SdkConfig.initGlobalVariables); exitSDK unbinds it. Its binder downloads a file into the app's
 * external downloads folder.
 */
public class DownloadService extends Service {

    /**
     * One binder per service instance, handed to every binding client, so all clients share it.
     */
    private final IBinder binder = new DownloadBinder();

    public class DownloadBinder extends Binder {
        /**
         * Downloads url to fileName in the downloads folder on its own thread.
         */
        public void download(final String url, final String fileName) {
            // The target path is resolved on the calling thread. An existing file of that name is
            // truncated and overwritten once the copy starts.
            final File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        // Any status other than 200 ends the thread without creating or touching
                        // the file.
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            return;
                        }
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] chunk = new byte[4096];
                        int n;
                        // Copies in 4 KB chunks until read answers -1 at end of stream. Only the n
                        // bytes actually read are written, so a short last chunk is not padded.
                        while ((n = in.read(chunk)) != -1) {
                            out.write(chunk, 0, n);
                        }
                        out.close();
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every path, including the early return on a non-200 status.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the system kills the started service, it is not recreated until a
        // new start request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
