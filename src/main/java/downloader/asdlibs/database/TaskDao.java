/*
 * Opens downloads.db at schema version 1 and creates the tasks and segments tables on first open.
 * Tasks are written from any TaskInfo through values and always read back as DownloadTask through
 * query. The engine saves each status change through update. pauseUnfinished turns rows left in
 * progress back to paused. The status codes written here and in the workers are 2 downloading, 3
 * paused, 4 downloaded, 5 done and 8 merging.
 */
package downloader.asdlibs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import downloader.asdlibs.database.model.DownloadTask;
import downloader.asdlibs.database.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The download database: the tasks table here, the segments table through SegmentDao.
 */
public class TaskDao extends SQLiteOpenHelper {

    public TaskDao(Context context) {
        // Version 1. onUpgrade has no steps, so raising the version alone leaves the tables as
        // they are.
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tasks (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, url TEXT, file_name TEXT,"
                + " save_path TEXT, save_address TEXT, folder_name TEXT, extension TEXT, description TEXT, title TEXT,"
                + " page_url TEXT, thumbnail_url TEXT, duration TEXT, status INTEGER, progress INTEGER,"
                + " content_length INTEGER, file_size INTEGER, segmented INTEGER, segment_count INTEGER, m3u8 INTEGER,"
                + " percent_progress INTEGER)");
        // SegmentDao.findByTask reads these columns by position (0 id, 2 url, 3 start, 4 end), so
        // their order has to stay.
        db.execSQL("CREATE TABLE segments (id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, url TEXT,"
                + " start_byte INTEGER, end_byte INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores a new task and gives it its id. */
    public int insert(TaskInfo task) {
        // SQLiteDatabase.insert returns -1 on failure, and that value then becomes the task's id.
        task.taskId = (int) getWritableDatabase().insert("tasks", null, values(task));
        if (task instanceof DownloadTask) {
            ((DownloadTask) task).localId = task.taskId;
        }
        return task.taskId;
    }

    public void update(TaskInfo task) {
        // Overwrites every column that values puts. For a plain TaskInfo, the DownloadTask-only
        // columns keep their old contents.
        getWritableDatabase().update("tasks", values(task), "id = ?", new String[]{String.valueOf(task.taskId)});
    }

    /** Tasks left new, ready, downloading or merging (-1, 1, 2, 8) become paused (3). */
    public void pauseUnfinished() {
        // Leaves 3, 4 and 5 alone. Rows caught mid-run therefore come back paused, and a
        // downloaded task stays ready to be merged.
        ContentValues v = new ContentValues();
        v.put("status", 3);
        getWritableDatabase().update("tasks", v, "status IN (?, ?, ?, ?)", new String[]{"-1", "1", "2", "8"});
    }

    public void delete(int id) {
        getWritableDatabase().delete("tasks", "id = ?", new String[]{String.valueOf(id)});
    }

    public DownloadTask getById(int id) {
        // Returns null when no row has this id.
        List<DownloadTask> list = query("id = ?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public List<DownloadTask> getAll() {
        return query(null);
    }

    /** Newest first. */
    public List<DownloadTask> getByType(String type) {
        return query("type = ?", type);
    }

    private List<DownloadTask> query(String where, String... args) {
        List<DownloadTask> list = new ArrayList<>();
        // No arguments means no selection either, so all rows are returned. Every query sorts by
        // id DESC, and AUTOINCREMENT ids only grow, so the newest come first.
        Cursor c = getReadableDatabase().query("tasks", null, where, args.length == 0 ? null : args, null, null, "id DESC");
        while (c.moveToNext()) {
            DownloadTask t = new DownloadTask();
            // localId is kept equal to taskId, as insert does.
            t.taskId = t.localId = c.getInt(c.getColumnIndexOrThrow("id"));
            t.type = c.getString(c.getColumnIndexOrThrow("type"));
            t.url = c.getString(c.getColumnIndexOrThrow("url"));
            t.fileName = c.getString(c.getColumnIndexOrThrow("file_name"));
            t.savePath = c.getString(c.getColumnIndexOrThrow("save_path"));
            t.saveAddress = c.getString(c.getColumnIndexOrThrow("save_address"));
            t.folderName = c.getString(c.getColumnIndexOrThrow("folder_name"));
            t.extension = c.getString(c.getColumnIndexOrThrow("extension"));
            t.description = c.getString(c.getColumnIndexOrThrow("description"));
            t.title = c.getString(c.getColumnIndexOrThrow("title"));
            t.pageUrl = c.getString(c.getColumnIndexOrThrow("page_url"));
            t.thumbnailUrl = c.getString(c.getColumnIndexOrThrow("thumbnail_url"));
            t.duration = c.getString(c.getColumnIndexOrThrow("duration"));
            t.status = c.getInt(c.getColumnIndexOrThrow("status"));
            t.progress = c.getInt(c.getColumnIndexOrThrow("progress"));
            t.contentLength = c.getLong(c.getColumnIndexOrThrow("content_length"));
            t.fileSize = c.getLong(c.getColumnIndexOrThrow("file_size"));
            // ContentValues stores booleans as 1 or 0, so any non-zero value reads as true.
            t.segmented = c.getInt(c.getColumnIndexOrThrow("segmented")) != 0;
            t.segmentCount = c.getInt(c.getColumnIndexOrThrow("segment_count"));
            t.isM3u8 = c.getInt(c.getColumnIndexOrThrow("m3u8")) != 0;
            t.usePercentProgress = c.getInt(c.getColumnIndexOrThrow("percent_progress")) != 0;
            list.add(t);
        }
        c.close();
        return list;
    }

    /**
     * The id is left out, so insert gets a new one and update never changes the key.
     */
    private static ContentValues values(TaskInfo t) {
        ContentValues v = new ContentValues();
        v.put("url", t.url);
        v.put("file_name", t.fileName);
        v.put("save_path", t.savePath);
        v.put("save_address", t.saveAddress);
        v.put("folder_name", t.folderName);
        v.put("extension", t.extension);
        v.put("description", t.description);
        v.put("status", t.status);
        v.put("progress", t.progress);
        v.put("content_length", t.contentLength);
        v.put("file_size", t.fileSize);
        v.put("segmented", t.segmented);
        v.put("segment_count", t.segmentCount);
        v.put("m3u8", t.isM3u8);
        v.put("percent_progress", t.usePercentProgress);
        // These columns are written only for a DownloadTask. Rows from a plain TaskInfo hold NULL
        // there, and query then sets those fields to null rather than "".
        if (t instanceof DownloadTask) {
            DownloadTask d = (DownloadTask) t;
            v.put("type", d.type);
            v.put("title", d.title);
            v.put("page_url", d.pageUrl);
            v.put("thumbnail_url", d.thumbnailUrl);
            v.put("duration", d.duration);
        }
        return v;
    }
}
