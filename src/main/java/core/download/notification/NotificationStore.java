/*
 * Maps task ids to their notifications. get gives null for an id never put, and put replaces any
 * earlier entry.
 */
package core.download.notification;

import android.util.SparseArray;

/** The notification shown for each task id. */
public class NotificationStore<T extends DownloadNotification> {
    private final SparseArray<T> items = new SparseArray<>();

    public T get(int id) {
        return items.get(id);
    }

    public void put(int id, T notification) {
        items.put(id, notification);
    }
}
