/*
 * Moves a task from merging (8) to done (5), saving its status before each listener call so a
 * restart can see the stage. Segment files are copied in list order, which findByTask gives in id
 * order. Progress is reported after each segment. Opening the output truncates it, so a retried
 * merge starts from an empty file.
 */
package core.download.worker;

import core.download.util.file.FileUtil;
import downloader.asdlibs.database.TaskDao;
import downloader.asdlibs.database.model.SegmentInfo;
import downloader.asdlibs.database.model.TaskInfo;
import media.image.loader.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Joins a downloaded task's segment files, in order, into saveAddress/fileName and drops the
 * task's folder. A failed merge leaves the task downloaded (4), to be merged on its next start.
 */
public class CompletionTask implements Runnable {
    private final TaskInfo task;
    private final List<SegmentInfo> segments;
    private final SegmentDispatcher dispatcher;
    private final TaskDao database;

    public CompletionTask(TaskInfo task, List<SegmentInfo> segments, SegmentDispatcher dispatcher, TaskDao database) {
        this.task = task;
        this.segments = segments;
        this.dispatcher = dispatcher;
        this.database = database;
    }

    @Override
    public void run() {
        // If the process stops here, the saved status 8 is among those TaskDao.pauseUnfinished
        // turns back to 3.
        task.status = 8;
        database.update(task);
        dispatcher.listener.onMergeStarted(task);
        File file = new File(task.saveAddress, task.fileName);
        // Creates any missing folders so that opening the output stream does not fail.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < segments.size(); i++) {
                try (InputStream in = new FileInputStream(task.segmentFile(segments.get(i)))) {
                    StreamUtils.copyStream(in, out);
                }
                // Integer percent: with 3 segments the reports are 33, 66 and 100.
                dispatcher.listener.onMergeProgress(task, i + 1, segments.size(), (i + 1) * 100 / segments.size());
            }
        } catch (IOException e) {
            // The segment folder is still there, because it is deleted only after every copy
            // succeeds, so a later merge can rerun.
            task.status = 4;
            database.update(task);
            dispatcher.listener.onError(task, e);
            return;
        }
        File folder = new File(task.savePath);
        FileUtil.deleteFile(folder.getParent(), folder.getName());
        // The size comes from the merged file. It replaces the value dispatch set, and for
        // playlist tasks it is the first real size.
        task.fileSize = file.length();
        task.progress = 100;
        task.status = 5;
        database.update(task);
        dispatcher.listener.onMergeFinished(task);
        dispatcher.listener.onCompleted(task);
    }
}
