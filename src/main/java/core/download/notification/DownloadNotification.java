/*
 * Builds and posts one status-bar notification for a task, always under the same id, so each show
 * call replaces the previous one. The constructor registers a low-importance "downloads" channel
 * on API 26 and up. builder returns the matching Builder for that channel, and subclasses override
 * it to add settings. show then sets the icon, title, text and progress on that builder and posts
 * it.
 */
package core.download.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.video.videodownloader.lava.R;

/** A task's status-bar notification: its title, text and how far it is. */
public class DownloadNotification {
    protected final Context context;
    private final int id;
    private final String title;
    private final String text;
    private final int icon;
    private final NotificationManager manager;

    public DownloadNotification(Context context, int id, String title, String text, int icon) {
        this.context = context;
        this.id = id;
        this.title = title;
        this.text = text;
        this.icon = icon;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and posting there needs one. Each construction
        // registers the same channel id again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(
                    "downloads", context.getString(R.string.downloads_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    protected Notification.Builder builder() {
        // Before API 26 there is no channel, so the context-only constructor is used.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? new Notification.Builder(context) : new Notification.Builder(context, "downloads");
    }

    /** percent -1 while the size is not known; status 5 shows it done. */
    public void show(int status, int percent) {
        Notification.Builder b = builder().setSmallIcon(icon).setContentTitle(title).setContentText(text);
        // A finished task gets no progress bar, and a tap dismisses it.
        if (status == 5) {
            b.setAutoCancel(true);
        } else {
            // Statuses 2 and -1 cannot be swiped away. A percent below 0 gives an indeterminate
            // bar at 0: -1 becomes setProgress(100, 0, true), while 42 becomes setProgress(100,
            // 42, false).
            b.setOngoing(status == 2 || status == -1).setProgress(100, Math.max(percent, 0), percent < 0);
        }
        manager.notify(id, b.build());
    }
}
