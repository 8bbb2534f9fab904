/*
 * Lists the events the download service sends to a registered client. Each carries a
 * FileDownloadTransferModel holding the task id and size. Every method may throw RemoteException,
 * as binder calls do. Unlike DownloadListener, an error arrives as text, and there are no segment
 * or merge events.
 */
package downloader.asdlibs.database;

import android.os.IInterface;
import android.os.RemoteException;

/** What the download service reports to a registered client. */
public interface IDownloadCallback extends IInterface {
    void onStarted(FileDownloadTransferModel model) throws RemoteException;

    void onWarn(FileDownloadTransferModel model) throws RemoteException;

    void onError(FileDownloadTransferModel model, String error) throws RemoteException;

    /**
     * Carries DownloadListener.onProgress's values without its first speed argument.
     */
    void onProgress(FileDownloadTransferModel model, double percent, long read, int speed) throws RemoteException;

    void onPending(FileDownloadTransferModel model, long soFarBytes, long totalBytes) throws RemoteException;

    void onCompleted(FileDownloadTransferModel model) throws RemoteException;

    void onPaused(FileDownloadTransferModel model, long soFarBytes, long totalBytes) throws RemoteException;

    void onConnected(FileDownloadTransferModel model, long soFarBytes, long totalBytes) throws RemoteException;
}
