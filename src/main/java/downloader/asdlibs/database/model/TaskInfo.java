package downloader.asdlibs.database.model;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * One download as the engine keeps it in the tasks table. Its parts are downloaded into savePath
 * (the task's folder under the chunk directory) and merged into saveAddress/fileName.
 */
public class TaskInfo {
    public int taskId;
    public String url;
    public String fileName;
    public String savePath;
    public String saveAddress;
    public String folderName;
    public String extension;
    public String description;
    /** -1 new, 1 ready, 2 downloading, 3 paused or failed, 4 downloaded, 8 merging, 5 done. */
    public int status = -1;
    /** The percent done. */
    public int progress;
    public long contentLength;
    public long fileSize;
    public boolean segmented;
    /** Before the first start: the most segments the file may be split into. */
    public int segmentCount;
    public boolean isM3u8;
    public boolean usePercentProgress;
    /** A playlist's parts ("url" of each), set while its segments are planned. */
    public Queue<Map<String, String>> segmentUrls;
    public boolean showNotification = true;

    public int getId() {
        return taskId;
    }

    /** Where a segment's bytes are kept until the merge. */
    public File segmentFile(SegmentInfo s) {
        return new File(savePath, String.valueOf(s.id));
    }

    /** The bytes of these segments already on disk. */
    public long bytesOnDisk(List<SegmentInfo> segments) {
        long bytes = 0;
        for (SegmentInfo s : segments) {
            bytes += segmentFile(s).length();
        }
        return bytes;
    }

    public void configureConnection(HttpURLConnection connection) {
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
    }
}
