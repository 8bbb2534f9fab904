package app.player.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Resume positions in ms, one per video key. A null key is kept under "null".
 */
public class PlaybackPositionStore {
    private final SharedPreferences prefs;

    public PlaybackPositionStore(Context context) {
        prefs = context.getSharedPreferences("positions", Context.MODE_PRIVATE);
    }

    public void savePosition(String key, int ms) {
        prefs.edit().putInt(String.valueOf(key), ms).apply();
    }

    /**
     * 0 when nothing is stored.
     */
    public int getPosition(String key) {
        return prefs.getInt(String.valueOf(key), 0);
    }
}
