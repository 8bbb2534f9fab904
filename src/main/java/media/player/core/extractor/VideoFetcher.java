package media.player.core.extractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.browser.LinkInfo;
import app.browser.PlayerDefaults;
import app.video.player.model.VideoInfo;
import com.video.videodownloader.lava.utils.DownloadItem;

/**
 * Fetches the playable streams of one YouTube video id off the main thread and hands them, with
 * the index of the stream in the wanted container and height, to the listener on the main thread.
 */
public class VideoFetcher {

    public interface PlaylistListener {
        void onVideosFetched(List<VideoInfo> videos, int index);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String videoId;
    private final String format;
    private final int quality;
    private final PlaylistListener listener;
    private volatile boolean cancelled;

    public VideoFetcher(Context context, String videoId, String format, int quality, PlaylistListener listener) {
        this.context = context;
        this.videoId = videoId;
        this.format = format;
        this.quality = quality;
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Streams with both picture and sound only: no DASH and no WebM ones
                SparseArray<DownloadItem> links = new PlayerDefaults(context) {
                    @Override
                    protected void onLinksParsed(SparseArray<DownloadItem> links, LinkInfo linkInfo) {
                    }
                }.parseLinks("https://www.youtube.com/watch?v=" + videoId, false, false);
                if (links == null || links.size() == 0) {
                    return;
                }
                final List<VideoInfo> videos = new ArrayList<>();
                for (int i = 0; i < links.size(); i++) {
                    VideoInfo video = new VideoInfo();
                    video.videoId = videoId;
                    video.url = links.valueAt(i).url;
                    video.title = links.valueAt(i).title;
                    video.format = links.valueAt(i).format;
                    video.quality = links.valueAt(i).height;
                    videos.add(video);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            listener.onVideosFetched(videos, indexOf(videos));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A result that arrives after this is dropped.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * The first stream in the wanted container and height, else the first stream.
     */
    private int indexOf(List<VideoInfo> videos) {
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).quality == quality && Objects.equals(videos.get(i).format, format)) {
                return i;
            }
        }
        return 0;
    }
}
