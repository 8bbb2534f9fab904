/*
 * A ProgressCallback whose onProgress throws NullPointerException on every call, whatever the
 * progress value.
 */
package downloader.asdlibs.mainWorker;

import core.download.util.ProgressCallback;

public class NullCallback implements ProgressCallback {
    @Override
    public void onProgress(int progress) {
        throw new NullPointerException();
    }
}
