package core.download;

import android.content.Context;

import core.download.event.listener.DownloadListener;
import downloader.asdlibs.database.model.DownloadTask;

import java.io.File;
import java.io.IOException;

/**
 * The engine as the downloads list drives it: tasks saved under one download folder, each with
 * its own listener.
 */
public class DownloadManager extends DownloadEngine {
    private String downloadPath;

    public DownloadManager(Context context) {
        super(context, null);
    }

    /** Tasks that were under way when the process ended are paused, to be resumed. */
    public void init() {
        database.pauseUnfinished();
    }

    /** chunkDir is under the app's files; a task is split into at most threads segments, downloaded on as many threads. */
    public void setup(String chunkDir, String downloadPath, int threads) {
        this.chunkDir = new File(context.getFilesDir(), chunkDir);
        this.downloadPath = downloadPath;
        dispatcher.threads = threads;
    }

    /** A new task, not yet started; multiPart lets it be split into segments. */
    public DownloadTask addTask(String fileName, String url, boolean usePercentProgress, boolean multiPart, String extension,
                                DownloadListener<DownloadTask> listener, String pageUrl, String thumbnailUrl, String title,
                                String description, String type) {
        DownloadTask task = new DownloadTask();
        task.fileName = fileName;
        task.url = url;
        task.usePercentProgress = usePercentProgress;
        task.segmentCount = multiPart ? dispatcher.threads : 1;
        task.extension = extension;
        task.pageUrl = pageUrl;
        task.thumbnailUrl = thumbnailUrl == null ? "" : thumbnailUrl;
        task.title = title;
        task.description = description;
        task.type = type;
        task.saveAddress = downloadPath;
        add(task);
        listeners.put(task.taskId, listener);
        return task;
    }

    public DownloadTask resume(int id, DownloadListener<DownloadTask> listener) throws IOException {
        DownloadTask task = database.getById(id);
        listeners.put(id, listener);
        start(task);
        return task;
    }
}
