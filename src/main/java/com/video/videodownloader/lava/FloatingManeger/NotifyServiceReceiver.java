package com.video.videodownloader.lava.FloatingManeger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The tap on the popup notification ("PopupAction" from PlayerPopupService_16, "PopupNotify" from
 * PlayerPopupService, RQS 1): asks that service to bring back its last hidden popup ("note").
 */
public class NotifyServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("RQS", 0) == 1) {
            Intent service = new Intent(context, "PopupNotify".equals(intent.getAction()) ? PlayerPopupService.class : PlayerPopupService_16.class);
            service.putExtra("EXTRA_BB", "note");
            context.startService(service);
        }
    }
}
