package core.download.event.listener;

import downloader.asdlibs.database.model.TaskInfo;

/**
 * What the worker threads report; the engine hands it on to the task's listener.
 */
public interface SegmentListener extends DownloadListener<TaskInfo> {
}
