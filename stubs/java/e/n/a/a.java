/* Stand-in for e.n.a.a, the obfuscated name of LocalBroadcastManager: the same in-process receivers. */
package e.n.a;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class a {
    private final LocalBroadcastManager manager;

    private a(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    /** getInstance */
    public static a a(Context context) {
        return new a(LocalBroadcastManager.getInstance(context));
    }

    /** sendBroadcast */
    public void a(Intent intent) {
        manager.sendBroadcast(intent);
    }
}
