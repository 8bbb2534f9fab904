/*
 * Yes handler of the pause dialog. It pauses the dialog's task in the download manager, then lets
 * maybeShowAd decide on an interstitial for the current activity.
 */
package app.ads;

import android.content.DialogInterface;

import com.video.videodownloader.lava.activitys.Basactivety;

class PauseConfirmListener implements DialogInterface.OnClickListener {
    final PauseDialogTask task;

    PauseConfirmListener(PauseDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.adapter.downloadManager.pause(this.task.item.getId());
        DownloadAdapter.maybeShowAd(Basactivety.currentContext);
    }
}
