package com.video.videodownloader.lava.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;

import app.browser.LinkInfo;
import app.browser.PlayerDefaults;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.SiteTestRunner;
import stubs.server.VideoSiteServer;

/** Links of Vimeo, Dailymotion and YouTube pages, read from the video-site stand-in. */
@RunWith(SiteTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoLinkLoaderTest {

    @BeforeClass
    public static void sites() throws Exception {
        File root = Files.createTempDirectory("sites").toFile();
        VideoSiteServer.writeMp4(new File(root, "vim1/a.mp4"), 640, 360, 10, 2000);
        VideoSiteServer.writeMp4(new File(root, "vim1/b.mp4"), 480, 270, 10, 1000);
        Files.write(new File(root, "vim1/title.txt").toPath(), "Vimeo clip".getBytes());
        VideoSiteServer.writeMp4(new File(root, "dm1/a.mp4"), 640, 360, 10, 2000);
        VideoSiteServer.writeMp4(new File(root, "dm1/b.mp4"), 1280, 720, 10, 4000);
        VideoSiteServer.writeMp4(new File(root, "dm144/a.mp4"), 256, 144, 10, 500);
        VideoSiteServer.writeMp4(new File(root, "yt1/a.mp4"), 640, 360, 10, 2000);
        VideoSiteServer.writeMp4(new File(root, "yt1/b.mp4"), 1280, 720, 10, 4000);
        VideoSiteServer.writeMp4(new File(root, "yt2/a.3gp"), 176, 144, 10, 300);
        VideoSiteServer.writeMp4(new File(root, "yt2/b.mp4"), 640, 360, 10, 2000);
        VideoSiteServer.writeMp4(new File(root, "yt2/c.webm"), 640, 360, 10, 2000);
        VideoSiteServer.start(root);
    }

    // As DownloadAdapter.playVideo starts it: the page's id in pageUrl, the links in onSourceLinksLoaded.
    private static List<DownloadItem> load(String id) throws InterruptedException {
        DownloadRequest page = new DownloadRequest();
        page.setPageUrl(id);
        List<List<DownloadItem>> loaded = new ArrayList<>();
        new VideoLinkLoader(RuntimeEnvironment.getApplication(), page, "mp4", 360, (links, request) -> loaded.add(links)).startLoading();
        for (int i = 0; i < 200 && loaded.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return loaded.get(0);
    }

    @Test
    public void vimeoIdGivesTheConfigLinks() throws Exception {
        List<DownloadItem> links = load("V:vim1");
        assertEquals(2, links.size());
        assertEquals("Vimeo clip", links.get(0).title);
        assertEquals(360, links.get(0).height);
        assertEquals(240, links.get(1).height); // 270p reads as 240
        assertTrue(links.get(1).url.endsWith("/vim1/b.mp4"));
        assertEquals("https://player.vimeo.com/thumb/vim1", links.get(0).thumbnail);
    }

    @Test
    public void dailymotionIdGivesTheMetadataLinks() throws Exception {
        List<DownloadItem> links = load("D:dm1");
        assertEquals(2, links.size());
        assertEquals(360, links.get(0).height);
        assertTrue(links.get(0).url.endsWith("/dm1/a.mp4"));
        assertEquals(720, links.get(1).height);
        assertEquals("dm1", links.get(1).title);
    }

    @Test
    public void dailymotionManifestGivesEveryOtherRendition() throws Exception {
        List<DownloadItem> links = load("D:dm144");
        assertEquals(1, links.size());
        assertEquals(144, links.get(0).height);
        assertEquals(256, links.get(0).width);
        assertTrue(links.get(0).fromManifest);
        assertEquals("https://www.dailymotion.com/hls/dm144/a.mp4.m3u8", links.get(0).url);
        assertEquals("https://www.dailymotion.com/thumb/dm144", links.get(0).thumbnail);
    }

    @Test
    public void youtubeIdGivesTheWatchPageLinks() throws Exception {
        List<DownloadItem> links = load("yt1");
        assertEquals(4, links.size()); // itags 18, 22 and the DASH 134, 136
        assertEquals(360, links.get(0).height);
        assertEquals(720, links.get(1).height);
        assertTrue(links.get(1).url.contains("/yt1/b.mp4?id=yt1&itag=22"));
        assertEquals("yt1", links.get(2).title);
        assertEquals("http://i3.ytimg.com/vi/yt1/default.jpg", links.get(3).thumbnail);
    }

    @Test
    public void itagsGiveFormatAndHeight() {
        SparseArray<DownloadItem> links = new PlayerDefaults(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onLinksParsed(SparseArray<DownloadItem> links, LinkInfo linkInfo) {
            }
        }.parseLinks("https://www.youtube.com/watch?v=yt2", false, false);
        assertEquals(2, links.size()); // no WebM, no DASH
        assertEquals("3gp", links.get(17).format);
        assertEquals(144, links.get(17).height);
        assertEquals("mp4", links.get(18).format);
        assertEquals(360, links.get(18).height);
    }

    @Test
    public void unknownIdGivesNoLinks() {
        for (String id : new String[]{"V:nope", "D:nope", "nope"}) {
            DownloadRequest page = new DownloadRequest();
            page.setPageUrl(id);
            VideoLinkLoader loader = new VideoLinkLoader(RuntimeEnvironment.getApplication(), page, "mp4", 360, null);
            assertNull(id, loader.getLinks(id.contains(":") ? id : "https://www.youtube.com/watch?v=" + id));
        }
    }
}
