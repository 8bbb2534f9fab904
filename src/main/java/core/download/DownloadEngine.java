/*
 * Keeps two concurrent maps that worker threads and the main thread both touch: listeners, per
 * task id, and active, the tasks started and not yet paused, failed or completed. A task must go
 * through add before start, since add gives it the savePath that start turns into a folder. Every
 * worker report is posted to the main thread, where its listener is chosen when it runs.
 */
package core.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import core.download.event.listener.DownloadListener;
import core.download.event.listener.SegmentListener;
import core.download.util.file.FileUtil;
import core.download.worker.SegmentDispatcher;
import downloader.asdlibs.database.SegmentDao;
import downloader.asdlibs.database.TaskDao;
import downloader.asdlibs.database.model.DownloadTask;
import downloader.asdlibs.database.model.TaskInfo;
import downloader.asdlibs.mainWorker.IdGenerator;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs tasks from the download database: each on a worker thread that plans its segments, then
 * through the dispatcher. What the workers report reaches the task's listener, or else the
 * engine's, on the main thread.
 */
public class DownloadEngine implements SegmentListener {
    protected final Context context;
    public final TaskDao database;
    final SegmentDao segments;
    final SegmentDispatcher dispatcher;
    File chunkDir;
    private DownloadListener listener;
    /**
     * Checked before the engine-wide listener; remove drops a task's entry.
     */
    final Map<Integer, DownloadListener> listeners = new ConcurrentHashMap<>();
    /**
     * Only these ids can be paused, and only these take setTaskNotification changes.
     */
    private final Map<Integer, TaskInfo> active = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Fallback with every method left at its default, so a report with no listener still has a
     * target.
     */
    private static final DownloadListener NONE = new DownloadListener() {
    };

    public DownloadEngine(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        database = new TaskDao(context);
        segments = new SegmentDao(database);
        dispatcher = new SegmentDispatcher(segments, database, this, 4);
        // Default chunk folder under the app's private files; DownloadManager.setup replaces it
        // for tasks added afterwards.
        chunkDir = new File(context.getFilesDir(), "chunks");
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Downloads url into the file path. */
    public void start(String path, String url, int tag) {
        // Splits the path, e.g. /sdcard/Download/a.mp4 gives saveAddress /sdcard/Download and both
        // fileName and title a.mp4.
        File file = new File(path);
        DownloadTask task = new DownloadTask();
        task.url = url;
        task.saveAddress = file.getParent();
        task.fileName = task.title = file.getName();
        task.segmentCount = dispatcher.threads;
        add(task);
        try {
            start(task);
        } catch (IOException e) {
            // A folder that cannot be made is reported like any worker error, on the main thread.
            onError(task, e);
        }
    }

    /** Gives a new task its folder under the chunk directory and stores it. */
    void add(TaskInfo task) {
        // A fresh id names the task's own chunk folder, chunkDir/folderName.
        task.folderName = IdGenerator.newId();
        task.savePath = new File(chunkDir, task.folderName).getPath();
        database.insert(task);
    }

    public void start(TaskInfo task) throws IOException {
        File folder = new File(task.savePath);
        // An existing folder is reused; failing to make one throws before the task is counted as
        // active.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make " + folder);
        }
        // Registered before the worker starts, so pause can reach the task at once.
        active.put(task.taskId, task);
        onStarted(task);
        new downloader.asdlibs.mainWorker.DownloadTask(database, segments, dispatcher, this, task).start();
    }

    public void pause(int id) {
        if (active.containsKey(id)) {
            dispatcher.pause(id);
        }
    }

    public void pauseAll() {
        // Iterating a ConcurrentHashMap view does not fail while callbacks remove entries on other
        // threads.
        for (int id : active.keySet()) {
            dispatcher.pause(id);
        }
    }

    /** Drops the task's record; withFile drops its downloaded parts too. */
    public void remove(int id, boolean withFile) {
        pause(id);
        TaskInfo task = database.getById(id);
        if (task == null) {
            return;
        }
        // Segment records go before the task record, and the chunk folder is found as the parent
        // of savePath plus folderName.
        segments.deleteByTask(id);
        if (withFile) {
            FileUtil.deleteFile(new File(task.savePath).getParent(), task.folderName);
        }
        database.delete(id);
        listeners.remove(id);
    }

    public int getStatus(int id) {
        TaskInfo task = database.getById(id);
        // An unknown id reads as 0 here, as it does in getTotal and getDownloadedBytes.
        return task == null ? 0 : task.status;
    }

    public long getTotal(int id) {
        TaskInfo task = database.getById(id);
        return task == null ? 0 : task.fileSize;
    }

    public long getDownloadedBytes(int id) {
        TaskInfo task = database.getById(id);
        if (task == null) {
            return 0;
        }
        // Status 5 reports the stored file size; any other status counts bytesOnDisk over the
        // task's segment records.
        return task.status == 5 ? task.fileSize : task.bytesOnDisk(segments.findByTask(id));
    }

    public void setTaskNotification(int taskId, boolean needNotification) {
        TaskInfo task = active.get(taskId);
        if (task != null) {
            // The same object the worker was started with, so a running task sees the change.
            task.showNotification = needNotification;
        }
    }

    private DownloadListener to(TaskInfo task) {
        DownloadListener l = listeners.get(task.taskId);
        // Per-task listener first, then the engine's, then NONE; e.g. a task without its own
        // listener, on an engine built with null, reaches NONE.
        return l != null ? l : listener != null ? listener : NONE;
    }

    @Override
    public void onStarted(TaskInfo t) {
        // Reports come from worker threads; posting keeps their order and lets listeners touch
        // views.
        main.post(() -> to(t).onStarted(t));
    }

    @Override
    public void onConnected(TaskInfo t, long soFarBytes, long totalBytes) {
        main.post(() -> to(t).onConnected(t, soFarBytes, totalBytes));
    }

    @Override
    public void onProgress(TaskInfo t, int downloadSpeed, double percent, long read, int speed) {
        main.post(() -> to(t).onProgress(t, downloadSpeed, percent, read, speed));
    }

    @Override
    public void onSegmentProgress(TaskInfo t, int totalSegments, int pendingSegments, int percent) {
        main.post(() -> to(t).onSegmentProgress(t, totalSegments, pendingSegments, percent));
    }

    @Override
    public void onPaused(TaskInfo t, long soFarBytes, long totalBytes) {
        // Leaves active before the report, so pause and setTaskNotification ignore it from now on.
        active.remove(t.taskId);
        main.post(() -> to(t).onPaused(t, soFarBytes, totalBytes));
    }

    @Override
    public void onError(TaskInfo t, Exception e) {
        active.remove(t.taskId);
        main.post(() -> to(t).onError(t, e));
    }

    @Override
    public void onDownloadFinished(TaskInfo t, long soFarBytes, long totalBytes) {
        // The task stays in active here; only onPaused, onError and onCompleted remove it.
        main.post(() -> to(t).onDownloadFinished(t, soFarBytes, totalBytes));
    }

    @Override
    public void onMergeStarted(TaskInfo t) {
        main.post(() -> to(t).onMergeStarted(t));
    }

    @Override
    public void onMergeProgress(TaskInfo t, int index, int count, int percent) {
        main.post(() -> to(t).onMergeProgress(t, index, count, percent));
    }

    @Override
    public void onMergeFinished(TaskInfo t) {
        main.post(() -> to(t).onMergeFinished(t));
    }

    @Override
    public void onCompleted(TaskInfo t) {
        active.remove(t.taskId);
        main.post(() -> to(t).onCompleted(t));
    }
}
