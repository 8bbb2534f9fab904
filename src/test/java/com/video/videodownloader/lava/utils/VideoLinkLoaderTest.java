/*
 * Checks under Robolectric how site links become download items. A one-time setup writes small
 * media files into a temporary folder per page id and starts VideoSiteServer on it. Each test then
 * asks VideoLinkLoader (through links) or PlayerDefaults.parseLinks for a page and checks the
 * items that come back. The folder names dm144, yt2 and yt3 are the ids the tests ask for.
 */
package com.video.videodownloader.lava.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import app.browser.LinkInfo;
import app.browser.PlayerDefaults;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.VideoSiteServer;

/** The rules under the link sheet's site links: the manifest parser, the itag labels, signed links, an unknown id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoLinkLoaderTest {

    @BeforeClass
    public static void sites() throws Exception {
        File root = Files.createTempDirectory("sites").toFile();
        // The Dailymotion test expects a 256-wide, 144-high item from this file, so the first two
        // numbers are width and height.
        VideoSiteServer.writeMp4(new File(root, "dm144/a.mp4"), 256, 144, 10, 500);
        VideoSiteServer.writeMp4(new File(root, "yt2/a.3gp"), 176, 144, 10, 300);
        VideoSiteServer.writeMp4(new File(root, "yt2/b.mp4"), 640, 360, 10, 2000);
        VideoSiteServer.writeMp4(new File(root, "yt2/c.webm"), 640, 360, 10, 2000);
        VideoSiteServer.writeMp4(new File(root, "yt3/a.mp4"), 640, 360, 10, 2000);
        // Only yt3, the folder the signed-link test reads, gets this empty file named signed.
        new File(root, "yt3/signed").createNewFile();
        VideoSiteServer.start(root);
    }

    // As DownloadAdapter.playVideo makes it: the page's id in pageUrl.
    private static List<DownloadItem> links(String id) {
        DownloadRequest page = new DownloadRequest();
        page.setPageUrl(id);
        // An id with a colon, such as D:dm144 or V:nope, reaches getLinks unchanged; any other id
        // becomes a YouTube watch address with the id after v=.
        return new VideoLinkLoader(RuntimeEnvironment.getApplication(), page, "mp4", 360, null)
                .getLinks(id.contains(":") ? id : "https://www.youtube.com/watch?v=" + id);
    }

    @Test
    public void dailymotionManifestGivesEveryOtherRendition() throws Exception {
        List<DownloadItem> links = links("D:dm144");
        assertEquals(1, links.size());
        assertEquals(144, links.get(0).height);
        assertEquals(256, links.get(0).width);
        assertTrue(links.get(0).fromManifest);
        assertEquals("https://www.dailymotion.com/hls/dm144/a.mp4.m3u8", links.get(0).url);
        assertEquals("https://www.dailymotion.com/thumb/dm144", links.get(0).thumbnail);
    }

    @Test
    public void itagsGiveFormatAndHeight() {
        // The anonymous subclass gives onLinksParsed an empty body; the test reads only the map
        // parseLinks returns, keyed by itag.
        SparseArray<DownloadItem> links = new PlayerDefaults(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onLinksParsed(SparseArray<DownloadItem> links, LinkInfo linkInfo) {
            }
        }.parseLinks("https://www.youtube.com/watch?v=yt2", false, false);
        assertEquals(2, links.size()); // no WebM, no DASH
        // Itag 17 is the 3gp file, 144 high; itag 18 is the mp4, 360 high, matching the sizes
        // written in setup.
        assertEquals("3gp", links.get(17).format);
        assertEquals(144, links.get(17).height);
        assertEquals("mp4", links.get(18).format);
        assertEquals(360, links.get(18).height);
    }

    // The page gives each link's signature scrambled; the player script's steps turn it back, and the link answers.
    @Test
    public void signedLinksGetTheSignatureThePlayerScriptGives() throws Exception {
        List<DownloadItem> links = links("yt3");
        assertEquals(2, links.size()); // muxed and DASH
        for (DownloadItem link : links) {
            // The url is the assertion message, so a link that does not answer 200 is named in the
            // failure.
            assertEquals(link.url, 200, ((HttpURLConnection) new URL(link.url).openConnection()).getResponseCode());
        }
    }

    @Test
    public void unknownIdGivesNoLinks() {
        // Both prefixed forms and a bare id must give null, not an empty list.
        for (String id : new String[]{"V:nope", "D:nope", "nope"}) {
            assertNull(id, links(id));
        }
    }
}
