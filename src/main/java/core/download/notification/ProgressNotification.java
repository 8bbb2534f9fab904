/*
 * Adds a tap action to the notification. The PendingIntent is built once in the constructor and
 * attached every time builder is called, so each show posts it.
 */
package core.download.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** A download notification that opens click, when given, on a tap. */
public class ProgressNotification extends DownloadNotification {
    private final PendingIntent click;

    public ProgressNotification(Context context, int id, String title, String text, int icon, Intent click) {
        super(context, id, title, text, icon);
        // Request code 0 with FLAG_UPDATE_CURRENT means equal intents share one PendingIntent, and
        // the extras of the latest one win.
        this.click = click == null ? null
                : PendingIntent.getActivity(context, 0, click, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected Notification.Builder builder() {
        Notification.Builder b = super.builder();
        if (click != null) {
            b.setContentIntent(click);
        }
        return b;
    }
}
