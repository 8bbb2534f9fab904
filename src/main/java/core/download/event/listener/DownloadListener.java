package core.download.event.listener;

import downloader.asdlibs.database.model.TaskInfo;

/**
 * What a task goes through, called on the main thread. Each method does nothing unless
 * overridden. Progress: speed in bytes a second (both ints), percent done, bytes so far.
 */
public interface DownloadListener<T extends TaskInfo> {
    default void onStarted(T task) {
    }

    default void onWarn(T task) {
    }

    default void onPending(T task, long soFarBytes, long totalBytes) {
    }

    default void onConnected(T task, long soFarBytes, long totalBytes) {
    }

    default void onProgress(T task, int downloadSpeed, double percent, long read, int speed) {
    }

    /** A segment is done. */
    default void onSegmentProgress(T task, int totalSegments, int pendingSegments, int percent) {
    }

    default void onPaused(T task, long soFarBytes, long totalBytes) {
    }

    default void onError(T task, Exception e) {
    }

    /** All segments are in; the merge comes next. */
    default void onDownloadFinished(T task, long soFarBytes, long totalBytes) {
    }

    default void onMergeStarted(T task) {
    }

    /** index of count segments merged. */
    default void onMergeProgress(T task, int index, int count, int percent) {
    }

    default void onMergeFinished(T task) {
    }

    default void onCompleted(T task) {
    }
}
