package downloader.asdlibs.mainWorker;

import core.download.util.ProgressCallback;

public class NullCallback implements ProgressCallback {
    @Override
    public void onProgress(int i) {
        throw new NullPointerException();
    }
}
