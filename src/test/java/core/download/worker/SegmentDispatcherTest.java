/*
 * Robolectric tests of how a download is cut into byte parts: SegmentDao stores a task's parts,
 * and SegmentDispatcher.range turns a part plus the bytes already written into a Range value.
 */
package core.download.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import downloader.asdlibs.database.SegmentDao;
import downloader.asdlibs.database.TaskDao;
import downloader.asdlibs.database.model.DownloadTask;
import downloader.asdlibs.database.model.SegmentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SegmentDispatcherTest {

    // The parts split the length evenly, the last one taking the rest; an unknown length is one open part.
    @Test
    public void segmentsSplitTheFile() {
        TaskDao tasks = new TaskDao(RuntimeEnvironment.getApplication());
        SegmentDao segments = new SegmentDao(tasks);
        DownloadTask task = new DownloadTask();
        tasks.insert(task);
        task.contentLength = 10;
        task.segmentCount = 3;
        // Length 10 in 3 parts gives 3 bytes each, 0-2 and 3-5, and the last takes 6-9; the result
        // is the first part's id.
        int first = segments.insertSegments(task);
        task.contentLength = -1;
        task.segmentCount = 1;
        // Length -1 gives one part from 0 with end -1, an open end.
        segments.insertSegments(task);

        List<SegmentInfo> list = segments.findByTask(task.getId());
        assertEquals(first + 2, list.get(2).id);
        long[][] expected = {{0, 2}, {3, 5}, {6, 9}, {0, -1}};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], list.get(i).start);
            assertEquals(expected[i][1], list.get(i).end);
        }
    }

    // A part continues after the bytes its file holds.
    @Test
    public void resumeAsksForTheRestOfThePart() {
        SegmentInfo s = new SegmentInfo();
        s.start = 100;
        s.end = 199;
        assertEquals("bytes=100-199", SegmentDispatcher.range(s, 0));
        // After 40 bytes the start moves to 100 + 40 = 140; the end stays 199.
        assertEquals("bytes=140-199", SegmentDispatcher.range(s, 40));
        s.start = 0;
        s.end = -1;
        // An open part with nothing written gives null; once bytes exist it asks from there with
        // no end.
        assertNull(SegmentDispatcher.range(s, 0));
        assertEquals("bytes=40-", SegmentDispatcher.range(s, 40));
    }
}
