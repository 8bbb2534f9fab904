package media.image.loader.memory;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by URL, dropping the least recently used beyond 20 entries.
 */
public class MemoryCache {
    /**
     * Access order makes every get count as a use, and removeEldestEntry runs after each put, so
     * adding a 21st URL drops the one unused longest; the synchronized wrapper matters because
     * even get reorders this map.
     */
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > 20;
        }
    });

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    public void clear() {
        cache.clear();
    }
}
