/*
 * Handles WebView download requests in one of three ways. If a BrowserEvents listener was given,
 * it receives the whole request. Otherwise, when the foreground context from ActivityTracker is an
 * Activity, a confirmation dialog shows the guessed file name before FileSaver downloads. Failing
 * both, FileSaver downloads at once with the context given at construction.
 */
package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import app.util.ActivityTracker;
import app.util.FileSaver;

import com.video.videodownloader.lava.R;

public class DownloadHandler implements DownloadListener {
    private BrowserEvents browserEvents;
    private Context context;

    public DownloadHandler(Context context, BrowserEvents browserEvents) {
        this.context = context;
        this.browserEvents = browserEvents;
    }

    public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimeType, long contentLength) {
        // May be null or a non-Activity context; the instanceof test below covers both, since
        // instanceof is false for null.
        Context activity = ActivityTracker.getCurrentActivity();
        if (browserEvents != null) {
            browserEvents.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
        } else if (activity != null && activity instanceof Activity) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Not cancelable, so the dialog closes only through its two buttons, and the negative
            // button downloads nothing.
            builder.setCancelable(false);
            builder.setTitle(R.string.dialog_title_download);
            builder.setMessage(URLUtil.guessFileName(url, contentDisposition, mimeType));
            builder.setPositiveButton(R.string.dialog_button_positive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    FileSaver.downloadFile(activity, url, contentDisposition, mimeType);
                }
            });
            builder.setNegativeButton(R.string.dialog_button_negative, null);
            builder.create().show();
        } else {
            FileSaver.downloadFile(this.context, url, contentDisposition, mimeType);
        }
    }
}
