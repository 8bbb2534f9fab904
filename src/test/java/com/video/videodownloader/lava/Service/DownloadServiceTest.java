/*
 * A Robolectric test binds to DownloadService, drives it through IDownloadManager, and checks
 * pausing, status, sizes and a full download against a local file server. The callback records
 * started ids in order, and paused, completed and error events as strings. waitFor idles the main
 * looper between checks while the service's work runs elsewhere.
 */
package com.video.videodownloader.lava.Service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import downloader.asdlibs.database.FileDownloadTransferModel;
import downloader.asdlibs.database.IDownloadCallback;
import downloader.asdlibs.database.IDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.FileServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {
    /**
     * Each entry is an event name and task id, plus the total for completions, so a test can look
     * one up with contains.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Ids in the order onStarted was called, which here follows the order of the start calls.
     */
    private final List<Integer> ids = new ArrayList<>();

    private final IDownloadCallback callback = new IDownloadCallback() {
        // One Binder per callback, so asBinder gives the same binder on every call.
        private final Binder binder = new Binder();

        @Override
        public IBinder asBinder() {
            return binder;
        }

        @Override
        public void onStarted(FileDownloadTransferModel model) {
            ids.add(model.id);
        }

        @Override
        public void onWarn(FileDownloadTransferModel model) {
        }

        @Override
        public void onError(FileDownloadTransferModel model, String error) {
            events.add("error " + model.id);
        }

        @Override
        public void onProgress(FileDownloadTransferModel model, double percent, long read, int speed) {
        }

        @Override
        public void onPending(FileDownloadTransferModel model, long soFarBytes, long totalBytes) {
        }

        @Override
        public void onCompleted(FileDownloadTransferModel model) {
            events.add("completed " + model.id + " " + model.total);
        }

        @Override
        public void onPaused(FileDownloadTransferModel model, long soFarBytes, long totalBytes) {
            events.add("paused " + model.id);
        }

        @Override
        public void onConnected(FileDownloadTransferModel model, long soFarBytes, long totalBytes) {
        }
    };

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 20 ms, about 20 s; each round first runs pending main-looper
        // tasks, where the callbacks arrive.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails the test if the condition never held in time.
        assertTrue(condition.getAsBoolean());
    }

    // A client bound to the service starts downloads, pauses one, then all, and asks their state.
    @Test
    public void binderStartsPausesAndReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File site = new File(app.getCacheDir(), "site");
        site.mkdirs();
        // 600,000 zero bytes; the file is large enough that a download can be paused partway.
        byte[] data = new byte[600_000];
        Files.write(new File(site, "a.mp4").toPath(), data);
        FileServer server = new FileServer(site, 300_000);
        // onBind returns the manager; the cast fails unless the binder implements
        // IDownloadManager.
        IDownloadManager manager = (IDownloadManager) Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent());
        manager.registerCallback(callback);
        File out = new File(app.getCacheDir(), "out");

        manager.start(new File(out, "one.mp4").getPath(), server.getUrl() + "a.mp4", 0);
        manager.start(new File(out, "two.mp4").getPath(), server.getUrl() + "a.mp4", 0);
        manager.start(new File(out, "three.mp4").getPath(), server.getUrl() + "a.mp4", 0);
        // The size check comes first, so ids.get runs only once all three have started; the test
        // takes status 2 as the running state.
        waitFor(() -> ids.size() == 3 && manager.getStatus(ids.get(0)) == 2 && manager.getStatus(ids.get(1)) == 2);
        manager.pause(ids.get(0));
        waitFor(() -> events.contains("paused " + ids.get(0)));
        // After the paused event the test expects status 3, and pauseAllTasks must bring the other
        // two to it as well.
        assertEquals(3, manager.getStatus(ids.get(0)));
        manager.pauseAllTasks();
        waitFor(() -> events.contains("paused " + ids.get(1)) && events.contains("paused " + ids.get(2)));
        assertEquals(3, manager.getStatus(ids.get(2)));
        // The total is the server's full length, while the bytes so far stay below it because the
        // task was paused.
        assertEquals(data.length, manager.getTotal(ids.get(1)));
        assertTrue(manager.getSofar(ids.get(1)) < data.length);

        manager.start(new File(out, "four.mp4").getPath(), server.getUrl() + "a.mp4", 0);
        // The completed event carries the total, so it must read 600000; the task then reports
        // status 5 and the file matches the source byte for byte.
        waitFor(() -> ids.size() == 4 && events.contains("completed " + ids.get(3) + " " + data.length));
        assertEquals(5, manager.getStatus(ids.get(3)));
        assertArrayEquals(data, Files.readAllBytes(new File(out, "four.mp4").toPath()));
        server.stop();
    }
}
