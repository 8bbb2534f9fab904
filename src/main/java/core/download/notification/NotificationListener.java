/*
 * Turns engine events into notification updates. Each handled event calls show with a percent.
 * show looks up the task's notification in the shared store by task id, creates and stores it on
 * first use, then posts it with the task's current status. Subclasses supply createNotification
 * and may take over posting through interceptNotification. The warn, segment, merge and error
 * events are not overridden here, so they leave the notification as it was.
 */
package core.download.notification;

import android.content.Context;

import core.download.event.listener.DownloadListener;
import downloader.asdlibs.database.model.TaskInfo;

/**
 * Keeps a notification for each task up to date, unless the task has notifications off or
 * interceptNotification takes it.
 */
public abstract class NotificationListener<T extends TaskInfo> implements DownloadListener<T> {
    private final NotificationStore<DownloadNotification> store;

    /**
     * The context is not kept. The untyped store is assigned to the typed field.
     */
    public NotificationListener(Context context, NotificationStore store) {
        this.store = store;
    }

    public abstract DownloadNotification createNotification(T task);

    /**
     * Returning true skips posting, but the notification is still created and stored.
     */
    protected boolean interceptNotification(T task, DownloadNotification notification) {
        return false;
    }

    private void show(T task, int percent) {
        if (!task.showNotification) {
            return;
        }
        DownloadNotification notification = store.get(task.getId());
        // Only the first event for a task creates its notification. Its title and text are fixed
        // then, because later events reuse it.
        if (notification == null) {
            notification = createNotification(task);
            store.put(task.getId(), notification);
        }
        if (!interceptNotification(task, notification)) {
            notification.show(task.status, percent);
        }
    }

    @Override
    public void onStarted(T task) {
        // Passing -1 shows an indeterminate bar until bytes arrive.
        show(task, -1);
    }

    @Override
    public void onPending(T task, long soFarBytes, long totalBytes) {
        show(task, -1);
    }

    @Override
    public void onConnected(T task, long soFarBytes, long totalBytes) {
        show(task, -1);
    }

    @Override
    public void onProgress(T task, int downloadSpeed, double percent, long read, int speed) {
        // The cast drops the fraction, so 42.9 is shown as 42.
        show(task, (int) percent);
    }

    @Override
    public void onPaused(T task, long soFarBytes, long totalBytes) {
        // A paused task shows the last percent saved on it.
        show(task, task.progress);
    }

    @Override
    public void onCompleted(T task) {
        show(task, 100);
    }
}
