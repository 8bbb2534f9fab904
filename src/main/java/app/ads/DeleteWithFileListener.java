/*
 * Does the same removal as DeleteOnlyListener but redraws the list directly instead of posting to
 * the activity. It then calls FileUtil.deleteFile with the task's save folder and file name.
 */
package app.ads;

import android.content.DialogInterface;

import core.download.util.file.FileUtil;

class DeleteWithFileListener implements DialogInterface.OnClickListener {
    final DeleteDialogTask task;

    DeleteWithFileListener(DeleteDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.clickListener.adapter.downloadManager.remove(this.task.item.getId(), true);
        this.task.clickListener.adapter.items.remove(this.task.item);
        this.task.clickListener.adapter.removeFromIndex(this.task.item.localId);
        this.task.clickListener.adapter.notifyDataSetChanged();
        FileUtil.deleteFile(this.task.item.saveAddress, this.task.item.fileName);
    }
}
