/*
 * Runnable that asks whether to pause one task. startTaskAction builds it for statuses other than
 * 3 and 5 and posts it to the UI thread. It prefers Basactivety.currentContext; if that activity
 * is finishing, it falls back to the adapter's context when that is a live activity, and otherwise
 * shows nothing. All button and message texts come from the adapter context's resources.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.view.ContextThemeWrapper;

import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.activitys.Basactivety;

import downloader.asdlibs.database.model.DownloadTask;

class PauseDialogTask implements Runnable {
    final DownloadAdapter adapter;
    final DownloadTask item;

    PauseDialogTask(DownloadAdapter adapter, DownloadTask item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void run() {
        // The builder is created before the finishing check and is dropped when the fallback
        // branch runs, since that branch builds its own dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(Basactivety.currentContext, R.style.MyAlertDialogTitle));
        if (!((Activity) Basactivety.currentContext).isFinishing()) {
            // Yes goes to PauseConfirmListener, and No only closes the dialog.
            alert
                    .setTitle(R.string.Confirmation)
                    .setMessage(this.adapter.context.getResources().getString(R.string.pause))
                    .setPositiveButton(this.adapter.context.getResources().getString(R.string.yes), new PauseConfirmListener(this))
                    .setNegativeButton(this.adapter.context.getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else if (this.adapter.context instanceof Activity && !((Activity) this.adapter.context).isFinishing()) {
            // When the current activity is finishing, the dialog goes on the list's own activity
            // (the adapter's context), without a title, and uses ResumeConfirmListener for yes.
            new AlertDialog.Builder(new ContextThemeWrapper(this.adapter.context, R.style.MyAlertDialogTitle))
                    .setMessage(this.adapter.context.getResources().getString(R.string.pause))
                    .setPositiveButton(this.adapter.context.getResources().getString(R.string.yes), new ResumeConfirmListener(this))
                    .setNegativeButton(this.adapter.context.getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }
}
