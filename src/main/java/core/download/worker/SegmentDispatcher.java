/*
 * dispatch reads the task's segments, saves the task as downloading (2), and queues one fetch per
 * segment on a new fixed pool. A Run object per dispatch holds the shared byte count, the count of
 * unfinished segments and the error. Each fetch counts down whatever its outcome. The fetch that
 * reaches zero calls end, which saves paused (3), or downloaded (4) and then runs the merge on
 * that worker thread. The paused set is shared by all runs: workers read it between reads, and end
 * removes the task from it.
 */
package core.download.worker;

import core.download.event.listener.SegmentListener;
import core.download.util.HttpUtil;
import downloader.asdlibs.database.SegmentDao;
import downloader.asdlibs.database.TaskDao;
import downloader.asdlibs.database.model.SegmentInfo;
import downloader.asdlibs.database.model.TaskInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads a task's segments on up to threads threads, each into the file named by its id in the
 * task's folder, continuing a part from the bytes its file already holds. When all are in,
 * CompletionTask merges them.
 */
public class SegmentDispatcher {
    final SegmentDao segments;
    final TaskDao database;
    final SegmentListener listener;
    /**
     * Read only inside dispatch, so a change applies from the next dispatch on.
     */
    public int threads;
    /**
     * A concurrent set, because pause is called from other threads while worker threads read it.
     */
    private final Set<Integer> paused = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

    public SegmentDispatcher(SegmentDao segments, TaskDao database, SegmentListener listener, int threads) {
        this.segments = segments;
        this.database = database;
        this.listener = listener;
        this.threads = threads;
    }

    /** The running task stops at its next read and reports onPaused. */
    public void pause(int taskId) {
        paused.add(taskId);
    }

    /** The Range header that continues segment s when its file holds have bytes; null for all of it. */
    static String range(SegmentInfo s, long have) {
        // An open segment holding 500 bytes gives "bytes=500-". With none it gives null, and the
        // whole body is requested. A closed segment with start 1000, end 1999 and 300 bytes held
        // gives "bytes=1300-1999".
        if (s.end < 0) {
            return have > 0 ? "bytes=" + have + "-" : null;
        }
        return "bytes=" + (s.start + have) + "-" + s.end;
    }

    public void dispatch(TaskInfo task, SegmentListener listener) {
        List<SegmentInfo> list = segments.findByTask(task.taskId);
        Run run = new Run(task, list, listener);
        // Status and size are set and saved before any worker starts, so the row shows the run
        // from the beginning.
        task.status = 2;
        if (task.isM3u8) {
            task.usePercentProgress = true;
        } else {
            // Byte-range tasks know their size in advance. Playlist tasks measure progress in
            // finished parts instead.
            task.fileSize = task.contentLength;
        }
        database.update(task);
        // soFar counts the bytes already on disk from an earlier run, so a resumed task does not
        // start at 0.
        listener.onConnected(task, run.read.get(), task.fileSize);
        // Uses at least one thread and no more than there are segments: threads 4 with 10 segments
        // gives 4 threads.
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, Math.min(threads, list.size())));
        for (final SegmentInfo s : list) {
            pool.execute(() -> run.fetch(s));
        }
        // Queued fetches still run. dispatch returns at once, and all later events come from pool
        // threads.
        pool.shutdown();
    }

    private class Run {
        final TaskInfo task;
        final List<SegmentInfo> list;
        final SegmentListener listener;
        /**
         * Bytes on disk across all segments, starting from what earlier runs left.
         */
        final AtomicLong read = new AtomicLong();
        final AtomicInteger left;
        /**
         * Set by any failing fetch. Fetches not yet started then skip downloading, and running
         * ones stop at their next read.
         */
        volatile Exception error;
        /**
         * lastTime and lastRead are read and written only under the lock in progress.
         */
        long lastTime = System.currentTimeMillis();
        long lastRead;

        Run(TaskInfo task, List<SegmentInfo> list, SegmentListener listener) {
            this.task = task;
            this.list = list;
            this.listener = listener;
            left = new AtomicInteger(list.size());
            read.set(task.bytesOnDisk(list));
            lastRead = read.get();
        }

        void fetch(SegmentInfo s) {
            boolean done = false;
            try {
                // A pause or an earlier error leaves done false without any request.
                done = error == null && !paused.contains(task.taskId) && download(s);
            } catch (Exception e) {
                error = e;
            }
            // decrementAndGet is atomic, so exactly one fetch sees 0 and calls end.
            int pending = left.decrementAndGet();
            if (done) {
                listener.onSegmentProgress(task, list.size(), pending, (int) percent());
            }
            if (pending == 0) {
                end();
            }
        }

        boolean download(SegmentInfo s) throws Exception {
            File file = task.segmentFile(s);
            long have = file.length();
            // A closed range is complete once start plus have passes end: with start 0, end 999
            // and have 1000, 1000 > 999, so no request is made.
            if (s.end >= 0 && s.start + have > s.end) {
                return true;
            }
            // Playlist parts carry their own url. Byte ranges use the task's url.
            HttpURLConnection connection = HttpUtil.open(s.url != null ? s.url : task.url);
            task.configureConnection(connection);
            String range = range(s, have);
            if (range != null) {
                connection.setRequestProperty("Range", range);
            }
            // Only a 206 resumes. A 200 means the whole part is being resent, so the file is
            // overwritten instead of appended to.
            boolean partial = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, partial)) {
                if (!partial) {
                    // Removes the old bytes just overwritten, so that read keeps matching what is
                    // on disk.
                    read.addAndGet(-have);
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked after each read and before writing, so a pause drops the last
                    // buffer. The file keeps only whole writes, and a resume continues from its
                    // length.
                    if (paused.contains(task.taskId) || error != null) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    progress(n);
                }
            } finally {
                connection.disconnect();
            }
            if (s.end < 0) {
                // An open part takes its end from its file: start 0 with 5000 bytes gives end
                // 4999. The next run then skips it through the check above.
                s.end = s.start + file.length() - 1;
                segments.update(s);
            }
            return true;
        }

        double percent() {
            if (task.isM3u8) {
                // Counts finished parts: 10 parts with 7 left gives 30.0. Paused and failed parts
                // count as finished here too.
                return (list.size() - left.get()) * 100.0 / list.size();
            }
            // Returns 0 while the size is unknown.
            return task.fileSize > 0 ? read.get() * 100.0 / task.fileSize : 0;
        }

        // At most two reports a second.
        void progress(int n) {
            long now = System.currentTimeMillis();
            // Bytes are counted on every call, even when the report is skipped.
            long soFar = read.addAndGet(n);
            int speed;
            // The lock lets only one thread per half-second window report and move the window.
            synchronized (this) {
                if (now - lastTime < 500) {
                    return;
                }
                // 600000 bytes over 500 ms gives 1200000 bytes a second.
                speed = (int) ((soFar - lastRead) * 1000 / (now - lastTime));
                lastTime = now;
                lastRead = soFar;
            }
            double percent = percent();
            task.progress = (int) percent;
            database.update(task);
            // The same speed fills both speed parameters.
            listener.onProgress(task, speed, percent, soFar, speed);
        }

        void end() {
            // Removing the id uses up the pause, so the next dispatch of the task does not stop at
            // once.
            boolean pausing = paused.remove(task.taskId);
            // An error wins over a pause, but both leave the task paused (3).
            if (error != null || pausing) {
                task.status = 3;
                database.update(task);
                if (error != null) {
                    listener.onError(task, error);
                } else {
                    listener.onPaused(task, read.get(), task.fileSize);
                }
                return;
            }
            // Saved as 4 before the merge. A failed merge also returns the task to 4.
            task.status = 4;
            database.update(task);
            listener.onDownloadFinished(task, read.get(), task.fileSize);
            // The merge runs on this worker thread before fetch returns.
            new CompletionTask(task, list, SegmentDispatcher.this, database).run();
        }
    }
}
