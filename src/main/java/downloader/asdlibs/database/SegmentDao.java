package downloader.asdlibs.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import downloader.asdlibs.database.model.SegmentInfo;
import downloader.asdlibs.database.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The segments table of the download database.
 */
public class SegmentDao {
    private final TaskDao database;

    public SegmentDao(TaskDao database) {
        this.database = database;
    }

    /**
     * Plans the task's segments: one per playlist part, else segmentCount byte ranges that split
     * contentLength, the last one taking the rest (one open range when the length is unknown).
     * Their ids follow one another; the first is returned.
     */
    public int insertSegments(TaskInfo task) {
        SQLiteDatabase db = database.getWritableDatabase();
        int first = -1;
        db.beginTransaction();
        try {
            if (task.isM3u8) {
                for (Map<String, String> part : task.segmentUrls) {
                    int id = insert(db, task.taskId, part.get("url"), 0, -1);
                    if (first < 0) first = id;
                }
            } else {
                long part = task.contentLength / task.segmentCount;
                for (int i = 0; i < task.segmentCount; i++) {
                    long start = i * part;
                    long end = task.contentLength <= 0 ? -1 : i == task.segmentCount - 1 ? task.contentLength - 1 : start + part - 1;
                    int id = insert(db, task.taskId, null, start, end);
                    if (first < 0) first = id;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return first;
    }

    private static int insert(SQLiteDatabase db, int taskId, String url, long start, long end) {
        ContentValues v = new ContentValues();
        v.put("task_id", taskId);
        v.put("url", url);
        v.put("start_byte", start);
        v.put("end_byte", end);
        return (int) db.insert("segments", null, v);
    }

    /** A finished part of unknown length gets its end. */
    public void update(SegmentInfo s) {
        ContentValues v = new ContentValues();
        v.put("end_byte", s.end);
        database.getWritableDatabase().update("segments", v, "id = ?", new String[]{String.valueOf(s.id)});
    }

    public void delete(int id) {
        database.getWritableDatabase().delete("segments", "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteByTask(int taskId) {
        database.getWritableDatabase().delete("segments", "task_id = ?", new String[]{String.valueOf(taskId)});
    }

    /** In id order, which is the order of the parts in the file. */
    public List<SegmentInfo> findByTask(int taskId) {
        List<SegmentInfo> list = new ArrayList<>();
        Cursor c = database.getReadableDatabase().query("segments", null, "task_id = ?",
                new String[]{String.valueOf(taskId)}, null, null, "id");
        while (c.moveToNext()) {
            SegmentInfo s = new SegmentInfo();
            s.id = c.getInt(0);
            s.url = c.getString(2);
            s.start = c.getLong(3);
            s.end = c.getLong(4);
            list.add(s);
        }
        c.close();
        return list;
    }
}
