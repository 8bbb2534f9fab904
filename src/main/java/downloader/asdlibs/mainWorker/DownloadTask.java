/*
 * Prepares one download and starts it on its own thread. run() branches on the task's numeric
 * status, may probe the URL for length and extension, and then calls planSegments. planSegments
 * either parses an m3u8 playlist into segment and key downloads plus a rewritten local playlist,
 * or picks a segment count from the content length. Each plan inserts segment rows, prepares one
 * file per row id, sets status 1 and saves the task. The SegmentDispatcher then runs the segments;
 * a failed probe or plan instead sets status 3, saves the task and tells the listener.
 */
package downloader.asdlibs.mainWorker;

import android.util.Log;
import android.webkit.MimeTypeMap;

import core.download.event.listener.SegmentListener;
import core.download.util.HttpUtil;
import core.download.util.file.FileUtil;
import core.download.worker.CompletionTask;
import core.download.worker.SegmentDispatcher;
import downloader.asdlibs.database.SegmentDao;
import downloader.asdlibs.database.TaskDao;
import downloader.asdlibs.database.model.SegmentInfo;
import downloader.asdlibs.database.model.TaskInfo;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadTask extends Thread  {
    private HttpURLConnection connection = null;
    /**
     * Holds media segments only, each a map of "url" and "downloadPath"; its size becomes an m3u8
     * task's segment count.
     */
    private LinkedBlockingQueue<Map<String, String>> segmentQueue = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<Map<String, String>> downloadQueue = new LinkedBlockingQueue<>();
    private final TaskDao database;
    private final SegmentDao segmentStore;
    private final SegmentDispatcher dispatcher;
    private final SegmentListener listener;
    private final TaskInfo task;

    public DownloadTask(TaskDao database, SegmentDao segmentStore, SegmentDispatcher dispatcher, SegmentListener listener, TaskInfo task) {
        this.database = database;
        this.segmentStore = segmentStore;
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.task = task;
    }
    // 根据url解析得到playlist后地址
    private void parsePlaylist(String playlistUrl, String playlistName, String folder, String path, LinkedBlockingQueue<Map<String, String>> segmentQueue, LinkedBlockingQueue<Map<String,String>> queue) throws IOException {
        //获取到网络上m3u8文件的内容
        String playlistFileData = HttpUtil.readText(HttpUtil.open(playlistUrl));

        //获取到每一行的ts流的地址
        String[] lines = playlistFileData.split("\n");

        // 准备保存每一行的地址
        String localPlaylist = "";

        // Set by a #EXT-X-STREAM-INF tag and consumed by the next URI line, which is then parsed
        // as a nested playlist into <id>.m3u8 instead of being queued as a segment.
        boolean hasVariant = false;
        for (String line : lines) {
            if (line.trim().isEmpty()) {
                continue;
            }
            if (line.startsWith("#")) {
                // The key URI is resolved against the playlist URL and queued only in queue, to
                // download to <path>/<id>.key. The tag is then rewritten to "/<folder>/<id>.key"
                // so the local playlist names the local copy.
                if(line.startsWith("#EXT-X-KEY:")){
                    Matcher matcher = Pattern.compile("URI=\"(.*?)\"").matcher(line);
                    if(matcher.find()){
                        String url = matcher.group(1);
                        if(!(url.startsWith("http://") || url.startsWith("https://"))){
                            url = new URL(new URL(playlistUrl), url.trim()).toString();
                        }
                        String id = IdGenerator.newId();
                        String keyPath = path + File.separator + id + ".key";
                        HashMap<String, String> pair = new HashMap<>();
                        pair.put("url", url);
                        pair.put("downloadPath", keyPath);
                        queue.add(pair);
                        line = Pattern.compile("URI=\"(.*?)\"").matcher(line).replaceAll("URI=\"/" + folder + "/" + id + ".key\"");
                    }else{
                        throw new IOException("EXT-X-KEY解析失败");
                    }
                }

                // 检查是否变种流
                if(line.startsWith("#EXT-X-STREAM-INF")){
                    hasVariant = true;
                }
                localPlaylist += line + "\n";
            } else {
                String id = IdGenerator.newId();
                String url = line.trim();
                // 如果是相对地址？则进行转换
                if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                    // Relative URIs resolve against the playlist's own URL: a bare name lands in
                    // its directory, and a leading slash keeps only scheme and host.
                    url = new URL(new URL(playlistUrl), url).toString();
                }
                if(hasVariant){
                    // The child shares both queues, so its segments and keys join this playlist's,
                    // and its file is written before this one.
                    parsePlaylist(url, id + ".m3u8", folder, path, segmentQueue, queue);
                    localPlaylist += "/" + folder + "/" + id + ".m3u8" + "\n";
                    hasVariant = false;
                }else{
                    String tsPath = path + File.separator + id + ".ts";
                    HashMap<String, String> pair = new HashMap<>();
                    pair.put("url", url);
                    pair.put("downloadPath", tsPath);
                    segmentQueue.add(pair);
                    queue.add(pair);

                    localPlaylist += "/" + folder + "/" + id + ".ts" + "\n";
                }

            }
        }
        PlaylistWriter.writeText(localPlaylist, path + File.separator + playlistName);
    }

    // 删除已存在的ts文件
    private void deleteSegmentRecords(TaskInfo task) {
        List<SegmentInfo> segments = segmentStore.findByTask(task.taskId);
        for (SegmentInfo s : segments) {
            FileUtil.deleteFile(task.savePath, String.valueOf(s.id));
            segmentStore.delete(s.id);
        }
    }
    private void insertSegments(TaskInfo task) {
        createSegmentFiles(segmentStore.insertSegments(task), task);
    }

    /**
     * getResponseCode sends the request, and only after it returns are the reported length and the
     * extension guessed from the URL stored on the task. Any exception is logged and gives false.
     */
    private boolean openConnection(TaskInfo task){
            try {
                connection = (HttpURLConnection) new URL(task.url).openConnection();
                task.configureConnection(connection);
                int responseCode = connection.getResponseCode();

                if(responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_MOVED_PERM){
                    connection.getHeaderField("Location");
                }
                if (connection == null) {
                    Log.d("Exception" ,"openConnection");
                    return false;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.d("Exception" ,"urlInvalid");
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Exception" ,"openConnection");
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Exception" ,"startDownloadException");
                return false;
            }
            if (connection != null) {
                // getContentLength is -1 when the length is missing or over Integer.MAX_VALUE, and
                // -1 does not trigger the zero-length replanning in run.
                task.contentLength = connection.getContentLength();
                task.extension = MimeTypeMap.getFileExtensionFromUrl(task.url);
                connection.disconnect();
            } else {
                Log.d("Exception" ,"connectionError");
                return false;
            }
            return true;
    }

    @Override
    public void run() {
        switch (task.status) {
            // Status 4 runs CompletionTask synchronously with the stored segments, skipping probe
            // and dispatch.
            case 4:
                new CompletionTask(task, segmentStore.findByTask(task.taskId), dispatcher, database).run();
                return;
            // Status -1 probes and plans; a failure in either step sets status 3, saves it and
            // reports before returning.
            case -1:
                if (!openConnection(task)) {
                    task.status = 3;
                    database.update(task);
                    listener.onError(task, new IOException("openConnection"));
                    return;
                }
                try{
                    planSegments(task);
                }catch (Exception e){
                    task.status = 3;
                    database.update(task);
                    listener.onError(task, e);
                    return;
                }
                break;
            // Statuses 1 and 3 reuse the plan already stored on the task; any other status returns
            // untouched.
            case 1:
            case 3:
                break;
            default:
                return;
        }

        // A length of exactly 0 reprobes and replans, even right after the -1 branch did both.
        if (task.contentLength == 0) {
            if (!openConnection(task)) {
                // 连接失败，标记为错误状态
                task.status = 3;
                database.update(task);
                listener.onError(task, new IOException("openConnection"));
                return;
            }
            try{
                planSegments(task);
            }catch (Exception e){
                task.status = 3;
                database.update(task);
                listener.onError(task, e);
                return;
            }
        }

        // An unsegmented task drops every stored segment row and its file and gets a fresh set, so
        // its segments start over.
        if (!task.segmented) {
            deleteSegmentRecords(task);
            insertSegments(task);
        }
        Log.d("--------", "moderator start");
        dispatcher.dispatch(task, listener);
    }

    private void planSegments(TaskInfo task) {
        // A URL containing "m3u8" anywhere, query included, is parsed as a playlist.
        if (task.url.contains("m3u8")) {
            try {
                // run can plan twice on one instance, so stale entries are cleared before they
                // inflate segmentCount.
                segmentQueue.clear();
                downloadQueue.clear();
                parsePlaylist(task.url, task.fileName, task.folderName, task.savePath, segmentQueue, downloadQueue);

                task.segmented = true;
                task.segmentCount = segmentQueue.size();

                task.isM3u8 = true;
                // The task holds this very queue, so a later clear here empties the task's view
                // too.
                task.segmentUrls = segmentQueue;

                createSegmentFiles(segmentStore.insertSegments(task), task);

                task.status = 1;
                database.update(task);
                return;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        if (task.contentLength == 0) {
            task.segmented = false;
            task.segmentCount = 1;
        } else {
            task.segmented = true;
            // The incoming segmentCount is halved to all; the result is 2i for the largest i up to
            // all whose i MiB the length exceeds. Example: 8 gives all 4, and 3,670,016 bytes
            // exceed 3 MiB but not 4, so the count is 6. A length of 1 MiB or less, a length of
            // -1, or an incoming count below 2 gives 1.
            int all = task.segmentCount / 2; // 最大线程数
            task.segmentCount = 1;
            for (int i = 1; i <= all; i++) {
                if (task.contentLength > i * 1048576L) {
                    task.segmentCount = i * 2;
                }
            }
        }
        createSegmentFiles(segmentStore.insertSegments(task), task);

        task.status = 1;
        database.update(task);
    }

    private void createSegmentFiles(int firstId, TaskInfo task) {
        // Ids run from firstId to firstId + segmentCount - 1; a first id of 40 with 3 segments
        // prepares files 40, 41 and 42.
        int endId = firstId + task.segmentCount;
        for (int id = firstId; id < endId; id++) {
            FileUtil.prepareFile(task.savePath, String.valueOf(id));
        }
    }
}
