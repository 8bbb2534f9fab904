package app.ads;

import android.app.Activity;
import android.view.View;

import com.video.videodownloader.lava.activitys.Basactivety;

import downloader.asdlibs.database.model.DownloadTask;

/**
 * The task comes from the remove button's tag set in bindTask. The dialog opens only when
 * Basactivety.currentContext is set and not finishing.
 */
class DeleteClickListener implements View.OnClickListener {
    final DownloadAdapter adapter;

    DeleteClickListener(DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        DownloadTask item = (DownloadTask) v.getTag();
        if (Basactivety.currentContext != null) {
            if (this.adapter.context instanceof Activity && ((Activity) this.adapter.context).isFinishing()) {
                this.adapter.context = Basactivety.currentContext;
            }
        }
        if (Basactivety.currentContext != null && !((Activity) Basactivety.currentContext).isFinishing())
            ((Activity)  Basactivety.currentContext).runOnUiThread(new DeleteDialogTask(this, item));
    }

}
