package media.player.core.extractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Objects;

import app.video.parser.VideoInfoParser;
import app.video.player.model.VideoInfo;

/**
 * Fetches the streams of one video id off the main thread and hands them, with the index of the
 * stream in the wanted container and height, to the listener on the main thread.
 */
public class VideoFetcher {

    public interface PlaylistListener {
        void onVideosFetched(List<VideoInfo> videos, int index);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String videoId;
    private final String format;
    private final int quality;
    private final PlaylistListener listener;
    private volatile boolean cancelled;

    public VideoFetcher(Context context, String videoId, String format, int quality, PlaylistListener listener) {
        this.videoId = videoId;
        this.format = format;
        this.quality = quality;
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<VideoInfo> videos = VideoInfoParser.loadVideoStreams(videoId, true);
                if (videos == null || videos.isEmpty()) {
                    return;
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
