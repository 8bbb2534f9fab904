package downloader.asdlibs.database.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A task as the downloads list shows it: the engine's record plus what the row needs.
 */
public class DownloadTask extends TaskInfo {
    /** The same id as getId(). */
    public int localId;
    public String type = "";
    public String title = "";
    public String pageUrl = "";
    public String thumbnailUrl = "";
    /** "" until read from the finished file. */
    public String duration = "";
    public Bitmap thumbnail;
    private Object holder;

    public Object getHolder() {
        return holder;
    }

    public void setHolder(Object holder) {
        this.holder = holder;
    }

    /** Offers the downloaded file to the apps that take a shared video. */
    public void share(Context context) {
        File file = new File(saveAddress, fileName);
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.package.name.fileprovider", file));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        context.startActivity(Intent.createChooser(send, title));
    }
}
