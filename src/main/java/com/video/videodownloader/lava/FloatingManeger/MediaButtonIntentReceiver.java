/*
 * Turns a key-down media key event into a command string and sends it to the popup player service
 * that PlayerUtils.usesModernService picks. The buttonId goes along as it was received, or 0 if
 * the broadcast has none.
 */
package com.video.videodownloader.lava.FloatingManeger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Turns the notification's buttons and the media keys into the popup service's commands. KEYCODE_0
 * is the notification's repeat button. The buttonId goes along, as "stop" acts only for button 3.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Key-up events are dropped so that each press sends one command, not two. A broadcast
        // with no key event is ignored.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        String command;
        switch (event.getKeyCode()) {
            // The play/pause key and a headset hook press both toggle.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                command = "togglepause";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                command = "play";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                command = "pause";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                command = "next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                command = "previous";
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                command = "stop";
                break;
            case KeyEvent.KEYCODE_0:
                command = "cyclerepeat";
                break;
            // Any other key sends nothing, so the service is not started for it.
            default:
                return;
        }
        // The service class is picked on each call, and both services get the same extras, command
        // and buttonId. startService starts the service if it is not running and hands this intent
        // to its onStartCommand.
        Intent service = new Intent(context, PlayerUtils.usesModernService(context) ? PlayerPopupService_16.class : PlayerPopupService.class);
        service.putExtra("command", command);
        service.putExtra("buttonId", intent.getIntExtra("buttonId", 0));
        context.startService(service);
    }
}
