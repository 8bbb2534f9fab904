/*
 * Removes the chosen task from the download manager, from the adapter's list and from its position
 * index, then posts a full list refresh to the current activity through RefreshRunnable.
 */
package app.ads;

import android.app.Activity;
import android.content.DialogInterface;

import com.video.videodownloader.lava.activitys.Basactivety;

class DeleteOnlyListener implements DialogInterface.OnClickListener {
    final DeleteDialogTask task;

    DeleteOnlyListener(DeleteDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.clickListener.adapter.downloadManager.remove(this.task.item.getId(), true);
        // The entry leaves items before the index is rebuilt, since removeFromIndex rebuilds from
        // items.
        this.task.clickListener.adapter.items.remove(this.task.item);
        this.task.clickListener.adapter.removeFromIndex(this.task.item.localId);
        ((Activity)  Basactivety.currentContext).runOnUiThread(new RefreshRunnable(this));
    }


}
