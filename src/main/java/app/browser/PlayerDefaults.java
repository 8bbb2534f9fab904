package app.browser;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;

import app.video.parser.VideoInfoParser;
import app.video.player.model.VideoInfo;

import com.video.videodownloader.lava.utils.DownloadItem;

import java.util.List;

/**
 * Reads the links of a YouTube watch page, keyed by their itag.
 */
public abstract class PlayerDefaults {
    // Format and height of each itag; from 160 on the streams are DASH ones.
    private static final int[] ITAGS = {17, 36, 18, 22, 43, 160, 133, 134, 135, 136, 137};
    private static final String[] FORMATS = {"3gp", "3gp", "mp4", "mp4", "webm", "mp4", "mp4", "mp4", "mp4", "mp4", "mp4"};
    private static final int[] HEIGHTS = {144, 240, 360, 720, 360, 144, 240, 360, 480, 720, 1080};
    private static final int FIRST_DASH = 5;

    public PlayerDefaults(Context context) {
    }

    protected abstract void onLinksParsed(SparseArray<DownloadItem> links, LinkInfo linkInfo);

    /**
     * The links of the page at url, or null when the page gives none. Links of an unknown itag are
     * left out, and so are DASH links unless parseDash and WebM links unless includeWebm.
     */
    public SparseArray<DownloadItem> parseLinks(String url, boolean parseDash, boolean includeWebm) {
        List<VideoInfo> streams = VideoInfoParser.loadVideoStreams(Uri.parse(url).getQueryParameter("v"), true);
        if (streams == null) {
            return null;
        }
        SparseArray<DownloadItem> links = new SparseArray<>();
        for (VideoInfo stream : streams) {
            int i = indexOf(Integer.parseInt(VideoInfoParser.parseQuery(stream.url).get("itag")));
            if (i < 0 || (i >= FIRST_DASH && !parseDash) || (FORMATS[i].equals("webm") && !includeWebm)) {
                continue;
            }
            DownloadItem item = new DownloadItem();
            item.url = stream.url;
            item.title = stream.title;
            item.extension = FORMATS[i];
            item.setMedia(FORMATS[i], 0, HEIGHTS[i]);
            links.put(ITAGS[i], item);
        }
        onLinksParsed(links, new LinkInfo());
        return links;
    }

    private static int indexOf(int itag) {
        for (int i = 0; i < ITAGS.length; i++) {
            if (ITAGS[i] == itag) {
                return i;
            }
        }
        return -1;
    }
}
