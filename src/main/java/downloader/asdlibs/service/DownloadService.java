/*
 * Serves the IDownloadManager binder interface on top of a DownloadEngine. Client requests such as
 * start, pause, clear and the byte and status queries go to the engine. Engine events come back
 * through a DownloadListener that broadcasts them to the registered IDownloadCallback clients.
 * initListener only broadcasts, while initNotifyListener extends NotificationListener so
 * notifications are handled alongside the broadcasts. setNotificationEnabled rebuilds the listener
 * of the chosen kind and installs it on the engine, and each broadcast wraps the TaskInfo in a
 * fresh FileDownloadTransferModel for each client.
 */
package downloader.asdlibs.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import core.download.DownloadEngine;
import core.download.event.listener.DownloadListener;
import core.download.notification.DownloadNotification;
import core.download.notification.NotificationListener;
import core.download.notification.NotificationStore;
import core.download.notification.ProgressNotification;
import downloader.asdlibs.database.FileDownloadHeader;
import downloader.asdlibs.database.FileDownloadTransferModel;
import downloader.asdlibs.database.IDownloadCallback;
import downloader.asdlibs.database.IDownloadManager;
import downloader.asdlibs.database.model.TaskInfo;

import java.io.IOException;

public class DownloadService extends IDownloadManager.Stub implements ServiceHandler {

    /**
     * Built once in the constructor; later listeners reach it through setListener.
     */
    private final DownloadEngine engine;
    /**
     * Replaced by each setNotificationEnabled call with a new instance.
     */
    private DownloadListener listener;
    private Context context;
    /**
     * One store reused by every NotificationListener built here, so rebuilt listeners share it.
     */
    private NotificationStore<ProgressNotification> notifications;
    /**
     * Records the last value given to setNotificationEnabled; after construction nothing here
     * reads it.
     */
    private boolean notificationEnabled = false;

    // 下载任务关联的客户端回调
    private final RemoteCallbackList<IDownloadCallback> callbacks = new RemoteCallbackList<>();

    /**
     * The listener must exist before the engine is created, since the engine receives it as a
     * constructor argument.
     */
    public DownloadService(Context context) {
        this.context = context;
        notifications = new NotificationStore<>();

        // The field is still false from its initializer, so construction always builds the plain
        // broadcasting listener.
        if (!notificationEnabled) {
            initListener();
        } else {
            initNotifyListener();
        }

        engine = new DownloadEngine(context, listener);
    }

    /**
     * The service object is itself the binder stub, so clients call these methods on it in-process
     * or across processes.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return this;
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void startWithHeader(String path, String url, int listenerIndex, int headerIndex, FileDownloadHeader headers) {

    }

    @Override
    public void pauseAllTasks() {
        engine.pauseAll();
    }

    /**
     * Each event opens a RemoteCallbackList broadcast, calls each registered client in turn and
     * finishes in finally, since a broadcast left open makes the next beginBroadcast throw
     * IllegalStateException.
     */
    void initListener(){
        listener = new DownloadListener(){
            @Override
            public void onStarted(TaskInfo t) {
                // beginBroadcast returns how many clients are registered at this moment, and
                // getBroadcastItem is only valid until finishBroadcast.
                final int count = callbacks.beginBroadcast();
                try {
                    // The try wraps the whole loop, so a RemoteException from one client keeps
                    // this event from the clients after it.
                    for (int i = 0; i < count; i++) {
                        callbacks.getBroadcastItem(i).onStarted(new FileDownloadTransferModel(t));
                    }
                } catch (RemoteException e) {
                    // 回调异常时结束本次广播
                } finally {
                    callbacks.finishBroadcast();
                }
            }

            @Override
            public void onWarn(TaskInfo t) {
                final int count = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < count; i++) {
                        callbacks.getBroadcastItem(i).onWarn(new FileDownloadTransferModel(t));
                    }
                } catch (RemoteException e) {
                    // 回调异常时结束本次广播
                } finally {
                    callbacks.finishBroadcast();
                }
            }

            @Override
            public void onError(TaskInfo t, Exception e) {
                final int count = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < count; i++) {
                        // Clients get only the exception's toString text, its class name and
                        // message.
                        callbacks.getBroadcastItem(i).onError(new FileDownloadTransferModel(t), e.toString());
                    }
                } catch (RemoteException ex) {
                    // 回调异常时结束本次广播
                } finally {
                    callbacks.finishBroadcast();
                }
            }

            @Override
            public void onSegmentProgress(TaskInfo t, int totalSegments, int pendingSegments, int percent) {

            }

            @Override
            public void onProgress(TaskInfo t, int downloadSpeed, double percent, long read, int speed) {
                final int count = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < count; i++) {
                        callbacks.getBroadcastItem(i).onProgress(new FileDownloadTransferModel(t), percent, read, speed);
                    }
                } catch (RemoteException e) {
                    // Progress is the one event in this listener whose remote failure is logged
                    // rather than dropped.
                    Log.d("Error",e.toString());
                } finally {
                    callbacks.finishBroadcast();
                }

            }

            @Override
            public void onPending(TaskInfo t, long soFarBytes, long totalBytes) {
                final int count = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < count; i++) {
                        callbacks.getBroadcastItem(i).onPending(new FileDownloadTransferModel(t), soFarBytes, totalBytes);
                    }
                } catch (RemoteException e) {
                    // 回调异常时结束本次广播
                } finally {
                    callbacks.finishBroadcast();
                }
            }

            @Override
            public void onCompleted(TaskInfo t) {
                final int count = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < count; i++) {
                        callbacks.getBroadcastItem(i).onCompleted(new FileDownloadTransferModel(t));
                    }
                } catch (RemoteException e) {
                    // 回调异常时结束本次广播
                } finally {
                    callbacks.finishBroadcast();
                }
            }

            @Override
            public void onPaused(TaskInfo task, long soFarBytes, long totalBytes) {
                final int count = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < count; i++) {
                        callbacks.getBroadcastItem(i).onPaused(new FileDownloadTransferModel(task), soFarBytes, totalBytes);
                    }
                } catch (RemoteException e) {
                    // 回调异常时结束本次广播
                } finally {
                    callbacks.finishBroadcast();
                }
            }

            @Override
            public void onConnected(TaskInfo t, long soFarBytes, long totalBytes) {
                final int count = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < count; i++) {
                        callbacks.getBroadcastItem(i).onConnected(new FileDownloadTransferModel(t), soFarBytes, totalBytes);
                    }
                } catch (RemoteException e) {
                    // 回调异常时结束本次广播
                } finally {
                    callbacks.finishBroadcast();
                }
            }
        };
    }

    /**
     * Most overrides call super first, so NotificationListener updates its notification before
     * clients hear of the event.
     */
    void initNotifyListener() {
        listener = new NotificationListener(context, notifications) {
            @Override
            public void onProgress(TaskInfo t, int downloadSpeed, double percent, long soFarBytes, int speed) {
                super.onProgress(t, downloadSpeed, percent, soFarBytes, speed);
                final int count = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < count; i++) {
                        callbacks.getBroadcastItem(i).onProgress(new FileDownloadTransferModel(t), percent, soFarBytes, speed);
                    }
                } catch (RemoteException e) {
                    Log.d("Error",e.toString());
                } finally {
                    callbacks.finishBroadcast();
                }
            }

            @Override
            public void onPaused(TaskInfo t, long soFarBytes, long totalBytes) {
                super.onPaused(t, soFarBytes, totalBytes);
                final int count = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < count; i++) {
                        callbacks.getBroadcastItem(i).onPaused(new FileDownloadTransferModel(t), soFarBytes, totalBytes);
                    }
                } catch (RemoteException e) {
                    // 回调异常时结束本次广播
                } finally {
                    callbacks.finishBroadcast();
                }
            }

            @Override
            public void onConnected(TaskInfo t, long soFarBytes, long totalBytes) {
                super.onConnected(t, soFarBytes, totalBytes);
                final int count = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < count; i++) {
                        callbacks.getBroadcastItem(i).onConnected(new FileDownloadTransferModel(t), soFarBytes, totalBytes);
                    }
                } catch (RemoteException e) {
                    // 回调异常时结束本次广播
                } finally {
                    callbacks.finishBroadcast();
                }
            }

            @Override
            public DownloadNotification createNotification(TaskInfo t) {
                // The notification is built from the task's id, file name and description with a
                // stock platform overlay icon.
                return new ProgressNotification(DownloadService.this.context,
                        t.getId(),
                        t.fileName,
                        t.description,
                        android.R.drawable.ic_notification_overlay,
                        null);

            }

            @Override
            protected boolean interceptNotification(TaskInfo t, DownloadNotification notification) {

                return false;
            }

            @Override
            public void onStarted(TaskInfo t) {
                super.onStarted(t);
                final int count = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < count; i++) {
                        callbacks.getBroadcastItem(i).onStarted(new FileDownloadTransferModel(t));
                    }
                } catch (RemoteException e) {
                    // 回调异常时结束本次广播
                } finally {
                    callbacks.finishBroadcast();
                }
            }

            @Override
            public void onSegmentProgress(TaskInfo t, int totalSegments, int pendingSegments, int percent) {

            }

            // This override does not call super, so NotificationListener's own error handling is
            // skipped and clients hear of the error only by broadcast.
            @Override
            public void onError(TaskInfo t, Exception e) {
                final int count = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < count; i++) {
                        callbacks.getBroadcastItem(i).onError(new FileDownloadTransferModel(t), e.toString());
                    }
                } catch (RemoteException ex) {
                    // 回调异常时结束本次广播
                } finally {
                    callbacks.finishBroadcast();
                }
            }

            @Override
            public void onWarn(TaskInfo t) {
                super.onWarn(t);
                final int count = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < count; i++) {
                        callbacks.getBroadcastItem(i).onWarn(new FileDownloadTransferModel(t));
                    }
                } catch (RemoteException e) {
                    // 回调异常时结束本次广播
                } finally {
                    callbacks.finishBroadcast();
                }
            }

            @Override
            public void onPending(TaskInfo t, long soFarBytes, long totalBytes) {
                super.onPending(t, soFarBytes, totalBytes);
                final int count = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < count; i++) {
                        callbacks.getBroadcastItem(i).onPending(new FileDownloadTransferModel(t), soFarBytes, totalBytes);
                    }
                } catch (RemoteException e) {
                    // 回调异常时结束本次广播
                } finally {
                    callbacks.finishBroadcast();
                }
            }

            @Override
            public void onCompleted(TaskInfo t) {
                super.onCompleted(t);
                final int count = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < count; i++) {
                        callbacks.getBroadcastItem(i).onCompleted(new FileDownloadTransferModel(t));
                    }
                } catch (RemoteException e) {
                    // 回调异常时结束本次广播
                } finally {
                    callbacks.finishBroadcast();
                }
            }
        };
    }

    /**
     * A caught IOException is only printed, so the remote caller sees a normal return.
     */
    @Override
    public void clearTask(int taskId) {
        try
        {
            // 使 IOException 的捕获可以通过编译
            if (false) {
                throw (IOException) null;
            }
            engine.remove(taskId, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getTaskState(int id) {
        return 12;
    }

    @Override
    public boolean pause(int id) {
        engine.pause(id);
        return false;
    }

    @Override
    public FileDownloadTransferModel getTask(int id) {
        return null;
    }

    @Override
    public boolean isIdle() {
        return false;
    }

    @Override
    public long getTotal(int id) {
        return engine.getTotal(id);
    }

    /**
     * Sofar is the engine's downloaded byte count for the task.
     */
    @Override
    public long getSofar(int id) {
        return engine.getDownloadedBytes(id);
    }

    @Override
    public int getStatus(int id) {
        return engine.getStatus(id);
    }

    @Override
    public FileDownloadTransferModel checkDownloading(String url, String path) {
        return null;
    }

    /**
     * RemoteCallbackList keys entries by the callback's binder and drops them when that process
     * dies, so registering again does not duplicate events.
     */
    @Override
    public void registerCallback(IDownloadCallback callback) {
        callbacks.register(callback);
    }

    /**
     * Matched by binder, so a different proxy object for the same client still removes its entry.
     */
    @Override
    public void unregisterCallback(IDownloadCallback callback) {
        callbacks.unregister(callback);
    }

    @Override
    public void start(String path, String url, int tag) {
        engine.start(path, url, tag);
    }

    /**
     * Builds a fresh listener of the requested kind each time, even when the setting is unchanged.
     */
    @Override
    public boolean setNotificationEnabled(boolean needNotification) {

        if (!needNotification){
            initListener();
        }else{
            initNotifyListener();
        }

        // Reassigning the field does not change the object the engine was given, so the new
        // listener is passed on here.
        engine.setListener(listener);

        // Returns needNotification through the assignment expression.
        return this.notificationEnabled = needNotification;
    }

    /**
     * Forwards a per-task notification switch to the engine.
     */
    @Override
    public void setTaskNotification(int taskId, boolean needNotification) {
        engine.setTaskNotification(taskId, needNotification);
    }
}
