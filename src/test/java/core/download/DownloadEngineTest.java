package core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import core.download.event.listener.DownloadListener;
import downloader.asdlibs.database.model.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import stubs.server.FileServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadEngineTest {
    private File site;
    private File downloads;
    private FileServer server;
    private DownloadManager manager;
    private final List<String> events = new ArrayList<>();
    private final DownloadListener<DownloadTask> listener = new DownloadListener<DownloadTask>() {
        @Override
        public void onPaused(DownloadTask task, long soFarBytes, long totalBytes) {
            events.add("paused " + task.status);
        }

        @Override
        public void onError(DownloadTask task, Exception e) {
            events.add("error " + task.status);
        }

        @Override
        public void onMergeProgress(DownloadTask task, int index, int count, int percent) {
            events.add("merge " + index + "/" + count);
        }

        @Override
        public void onCompleted(DownloadTask task) {
            events.add("done " + task.status);
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        site = new File(app.getCacheDir(), "site");
        site.mkdirs();
        downloads = new File(app.getCacheDir(), "downloads");
        server = new FileServer(site, 400_000);
        manager = new DownloadManager(app);
        manager.init();
        manager.setup("downloadManager/.chuncks", downloads.getPath(), 12);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private byte[] siteFile(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(new File(site, name).toPath(), data);
        return data;
    }

    private DownloadTask add(String name) {
        return manager.addTask(name, server.getUrl() + name, false, true, "mp4", listener, "", "", name, "", "video");
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pausedDownloadResumesToWholeFile() throws Exception {
        byte[] data = siteFile("clip.mp4", 1_500_000);
        DownloadTask task = add("clip.mp4");
        manager.start(task);
        waitFor(() -> manager.getDownloadedBytes(task.getId()) > 100_000);
        manager.pause(task.getId());
        waitFor(() -> events.contains("paused 3"));
        long kept = manager.getDownloadedBytes(task.getId());
        assertTrue(kept > 0 && kept < data.length);
        assertEquals(2, manager.database.getById(task.getId()).segmentCount);

        manager.resume(task.getId(), listener);
        waitFor(() -> events.contains("done 5"));
        assertArrayEquals(data, Files.readAllBytes(new File(downloads, "clip.mp4").toPath()));
        assertEquals(data.length, manager.getTotal(task.getId()));
    }

    @Test
    public void playlistPartsAreMergedIntoOneFile() throws Exception {
        byte[] a = siteFile("a.ts", 3000);
        byte[] b = siteFile("b.ts", 5000);
        Files.write(new File(site, "list.m3u8").toPath(),
                ("#EXTM3U\n#EXTINF:2,\na.ts\n#EXTINF:2,\n" + server.getUrl() + "b.ts\n#EXT-X-ENDLIST\n").getBytes());
        DownloadTask task = add("list.m3u8");
        manager.start(task);
        waitFor(() -> events.contains("done 5"));
        assertTrue(events.contains("merge 2/2"));
        byte[] merged = Files.readAllBytes(new File(downloads, "list.m3u8").toPath());
        assertArrayEquals(a, java.util.Arrays.copyOf(merged, 3000));
        assertArrayEquals(b, java.util.Arrays.copyOfRange(merged, 3000, 8000));
    }

    @Test
    public void missingFileEndsInErrorState() throws Exception {
        DownloadTask task = add("gone.mp4");
        manager.start(task);
        waitFor(() -> events.contains("error 3"));
        assertEquals(3, manager.getStatus(task.getId()));
    }
}
