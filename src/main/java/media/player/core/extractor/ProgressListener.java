package media.player.core.extractor;

/**
 * Hears the playback position of a fetched stream, in milliseconds, and when it starts over.
 */
public interface ProgressListener {
    void onProgress(int positionMs);

    void reset();
}
