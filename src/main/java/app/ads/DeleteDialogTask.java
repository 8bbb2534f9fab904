/*
 * Runnable that shows the delete confirmation for one task on Basactivety.currentContext, themed
 * with MyAlertDialogTitle. The positive button hands the task to DeleteOnlyListener, the negative
 * one to DeleteWithFileListener, which also calls FileUtil.deleteFile, and the neutral button only
 * closes the dialog.
 */
package app.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.view.ContextThemeWrapper;

import com.video.videodownloader.lava.R;
import com.video.videodownloader.lava.activitys.Basactivety;

import downloader.asdlibs.database.model.DownloadTask;

class DeleteDialogTask implements Runnable {
    final DeleteClickListener clickListener;
    final DownloadTask item;

    DeleteDialogTask(DeleteClickListener clickListener, DownloadTask item) {
        this.clickListener = clickListener;
        this.item = item;
    }

    @Override
    public void run() {

        // This builds a dialog, so it has to run on the UI thread. DeleteClickListener posts it
        // there with runOnUiThread after checking that the activity is not finishing.
        new AlertDialog.Builder(new ContextThemeWrapper(Basactivety.currentContext, R.style.MyAlertDialogTitle)

        )
                .setTitle(R.string.Confirm_Delete)
                .setMessage(R.string.delete)
                .setPositiveButton(R.string.yesfrom, new DeleteOnlyListener(this))
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(R.string.nofrom, new DeleteWithFileListener(this))
                .show();

    }
}
