package media.image.loader.disk;

import android.content.Context;

import java.io.File;

/**
 * One cache file per URL, named by the URL's hash, in the app's cache directory.
 */
public class FileCache {
    private final File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    public File getFile(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }
}
