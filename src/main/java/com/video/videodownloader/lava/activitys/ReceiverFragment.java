/*
 * Lets a subclass react to local broadcasts through two abstract hooks: getFilterAction names the
 * action to listen for, and onBroadcast handles each broadcast received.
 */
package com.video.videodownloader.lava.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Base fragment that registers a local receiver for getFilterAction() in onCreate() and unregisters
 * it in onDestroy().
 */
public abstract class ReceiverFragment extends Fragment {

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action passed on is getFilterAction() rather than the intent's own action; with
            // a single filter action the two match.
            onBroadcast(context, intent, getFilterAction());
        }
    };

    abstract String getFilterAction();

    abstract void onBroadcast(Context context, Intent intent, String action);

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() must be non-null here, so the fragment has to be attached when onCreate
        // runs.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(getFilterAction()));
    }
}
