/*
 * Declares what the download service offers: starting, pausing and clearing tasks, reading a
 * task's state, size and bytes by id, registering clients for callbacks, and turning notifications
 * on or off globally or per task. Stub turns a Binder subclass into an implementation whose
 * asBinder is the object itself.
 */
package downloader.asdlibs.database;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The download service's binder interface (written by hand; its clients are in this process). */
public interface IDownloadManager extends IInterface {

    /**
     * The two index arguments and the header object go along with the paths given.
     */
    void startWithHeader(String path, String url, int listenerIndex, int headerIndex, FileDownloadHeader headers);

    void pauseAllTasks();

    void clearTask(int taskId);

    int getTaskState(int id);

    boolean pause(int id);

    FileDownloadTransferModel getTask(int id);

    boolean isIdle();

    long getTotal(int id);

    long getSofar(int id);

    int getStatus(int id);

    FileDownloadTransferModel checkDownloading(String url, String path);

    void registerCallback(IDownloadCallback callback);

    void unregisterCallback(IDownloadCallback callback);

    void start(String path, String url, int tag);

    boolean setNotificationEnabled(boolean needNotification);

    void setTaskNotification(int taskId, boolean needNotification);

    abstract class Stub extends Binder implements IDownloadManager {
        /**
         * Returns the object itself, so in-process clients call the implementation directly.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
