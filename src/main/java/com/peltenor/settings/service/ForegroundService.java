package com.peltenor.settings.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.peltenor.settings.R;
import com.peltenor.settings.activity.SettingActivity;
import com.peltenor.settings.common.PersistentCache;
import com.peltenor.settings.enums.PrefKeyEnum;
import com.peltenor.settings.receiver.CoverToSilentCallReceiver;

/**
 * This service keeps the call receiver registered while flip to silent is on, and shows the
 * ongoing notification when the user wants it
 */
public class ForegroundService extends Service {

    private static final int NOTIFICATION_ID = 1;

    /**
     * Registered here, not in the manifest, because it keeps its state between broadcasts.
     */
    private CoverToSilentCallReceiver mCallReceiver = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mCallReceiver = new CoverToSilentCallReceiver();
        registerReceiver(mCallReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String key = PrefKeyEnum.ShowNotification.name();
        // Started with no extra, as at boot, the stored value decides.
        boolean showNotification = (intent != null && intent.hasExtra(key))
                ? intent.getBooleanExtra(key, false) : PersistentCache.isNotificationEnabled();

        if (showNotification) {
            PendingIntent settingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, SettingActivity.class), 0);
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_flip_to_silent)
                    .setContentTitle(getString(R.string.app_name_flip_to_silent))
                    .setContentText(getString(R.string.notification_text))
                    .setContentIntent(settingIntent)
                    .setOngoing(true)
                    .build());
        } else {
            stopForeground(true);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mCallReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
