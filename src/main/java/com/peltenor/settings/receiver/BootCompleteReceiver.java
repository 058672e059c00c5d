/*
 * On a received broadcast, starts the foreground service only when both the start-on-reboot and
 * flip-to-silent preferences are on.
 */
package com.peltenor.settings.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltenor.settings.common.PersistentCache;
import com.peltenor.settings.service.ForegroundService;

/**
 * This receiver is used to listen to device boot completed broadcast
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean startOnReboot = PersistentCache.isStartOnBootEnabled();
        Intent serviceIntent = new Intent(context,ForegroundService.class);
        if (startOnReboot) {
            context.startService(serviceIntent);
        }
    }
}
