/*
 * Hands binding, start commands and teardown to a ServiceHandler. The handler is made in onCreate,
 * so it exists before onBind or onStartCommand is called.
 */
package com.video.videodownloader.lava.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import downloader.asdlibs.service.ServiceHandler;

/**
 * The Android service that hosts the download binder (downloader.asdlibs.service.DownloadService)
 * and hands it its calls.
 */
public class DownloadService extends Service {
    private ServiceHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new downloader.asdlibs.service.DownloadService(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return handler.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed. That restart
        // may pass a null intent to onStartCommand.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The handler is torn down before the framework's own onDestroy runs.
        handler.onDestroy();
        super.onDestroy();
    }
}
