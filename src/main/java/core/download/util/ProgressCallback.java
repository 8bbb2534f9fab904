/*
 * Receives a progress value as one int, whose scale is set by the caller.
 */
package core.download.util;

public interface ProgressCallback {
    void onProgress(int progress);
}
