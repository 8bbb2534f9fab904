/* Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager (AndroidX), members this app calls:
   delivers intents to the receivers registered in this process, on the main thread. */
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocalBroadcastManager {
    private static LocalBroadcastManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) instance = new LocalBroadcastManager(context.getApplicationContext());
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registering a receiver again replaces its filter here; AndroidX keeps every filter
        // registered for it.
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Returns nothing here; AndroidX returns whether any receiver matched.
     */
    public synchronized void sendBroadcast(final Intent intent) {
        for (Map.Entry<BroadcastReceiver, IntentFilter> e : receivers.entrySet()) {
            if (e.getValue().match(context.getContentResolver(), intent, false, "LocalBroadcastManager") < 0) continue;
            final BroadcastReceiver receiver = e.getKey();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    receiver.onReceive(context, intent);
                }
            });
        }
    }
}
