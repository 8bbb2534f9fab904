/*
 * Yes handler of the fallback pause dialog. It pauses the task, then runs maybeShowAd with the
 * adapter's context rather than currentContext.
 */
package app.ads;

import android.content.DialogInterface;

class ResumeConfirmListener implements DialogInterface.OnClickListener {
    final PauseDialogTask task;

    ResumeConfirmListener(PauseDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.adapter.downloadManager.pause(this.task.item.getId());
        DownloadAdapter.maybeShowAd(this.task.adapter.context);
    }
}
