/*
 * Saves the current web page as an image. onPreExecute runs on the UI thread, shows a
 * non-cancelable progress dialog and records the capture width, full content height in pixels and
 * page title; doInBackground then renders the view into a bitmap with those values on a worker
 * thread and saves it through FileSaver; onPostExecute closes the dialog and reports the saved
 * path or a failure.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.UI.NinjaWebView;
import com.video.videodownloader.lava.UI.ToastUtils;

public class ScreenshotTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private ProgressDialog progressDialog;
    private NinjaWebView browserView;
    private int captureWidth;
    private float captureHeight;
    private String pageTitle;
    private String savedPath;

    public ScreenshotTask(Context context, NinjaWebView browserView) {
        this.context = context;
        this.progressDialog = null;
        this.browserView = browserView;
        this.captureWidth = 0;
        this.captureHeight = 0;
        this.pageTitle = null;
        this.savedPath = null;
    }

    protected Boolean doInBackground(Void... params) {
        try {
            Bitmap bitOut = null;
            bitOut = BitmapRenderer.renderBitmap(this.browserView, this.captureWidth, this.captureHeight, false, Bitmap.Config.ARGB_8888);
            this.savedPath = FileSaver.saveBitmap(this.context, bitOut, this.pageTitle);
        } catch (Exception ex) {
            // Any render or save error counts as failure, as does a null or empty path below.
            this.savedPath = null;
        }
        if (this.savedPath == null || this.savedPath.isEmpty()) {
            return false;
        }
        return true;
    }

    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(this.context.getString(R.string.toast_wait_a_minute));
        this.progressDialog.show();
        this.captureWidth = BitmapRenderer.getScreenWidth(this.context);
        // Content height is in CSS pixels, so it is scaled by screen density: 2000 at density 2.75
        // gives 5500 pixels.
        this.captureHeight = this.browserView.getContentHeight() * BitmapRenderer.getDensity(this.context);
        this.pageTitle = this.browserView.getTitle();
    }

    protected void onPostExecute(Boolean result) {
        this.progressDialog.hide();
        this.progressDialog.dismiss();
        if (result) {
            // The saved path is appended directly to the success message.
            ToastUtils.show(this.context, this.context.getString(R.string.toast_screenshot_successful) + this.savedPath);
        } else {
            ToastUtils.show(this.context, R.string.toast_screenshot_failed);
        }
    }
}
