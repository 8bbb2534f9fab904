package downloader.asdlibs.service;

import android.content.Intent;
import android.os.IBinder;

/** The part of an Android service that a host service hands its calls to. */
public interface ServiceHandler {
    IBinder onBind(Intent intent);

    void onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();
}
