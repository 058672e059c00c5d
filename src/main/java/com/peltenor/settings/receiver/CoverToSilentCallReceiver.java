/*
 * Silences a ringing call when the phone is covered or turned face down. A ringing broadcast saves
 * the ringer mode and registers proximity and accelerometer listeners; their readings decide when
 * silentPhoneCall mutes the ring. An idle or off-hook broadcast restores the saved mode, unmutes
 * the ring and unregisters the listeners.
 */
package com.peltenor.settings.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.peltenor.settings.common.PersistentCache;
import com.peltenor.settings.enums.PhoneStateEnum;

/**
 * This receiver listens for phone state broadcasts and silences a ringing call
 * when the phone gets covered or flipped.
 */
public class CoverToSilentCallReceiver extends BroadcastReceiver {

    /**
     * Taken from the latest broadcast and used later by silentPhoneCall.
     */
    private Context mContext = null;
    /**
     * Set by the first silencing and cleared when the call ends, so repeated sensor events mute
     * only once.
     */
    private boolean mSilent = false;
    /**
     * Time ringing began, used to ignore early proximity readings.
     */
    private long mTimeStamp = 0;
    private int mDefaultRingerState = 100;

    /**
     * Starts nonzero, so the phone counts as uncovered until a proximity reading arrives.
     */
    private float mProximity = 8.0f;
    private float mZvalue= 100.0f;

    private SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            long timeNow = System.currentTimeMillis();
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    mZvalue = event.values[2];
                    // A negative z axis means the screen faces down; this path also needs a
                    // covered proximity reading and the flipped-phone preference.
                    if( mProximity == 0f   && mZvalue< 0 && PersistentCache.isSilentFlippedPhoneEnabled() )
                        silentPhoneCall();
                    break;

                case Sensor.TYPE_PROXIMITY:
                    mProximity = event.values[0];
                    // A reading of 0 counts as covered, but only after 200 ms of ringing: a 0 at
                    // 150 ms is ignored, while one at 250 ms silences.
                    if (mProximity == 0f && (timeNow - mTimeStamp > 200) ) {
                        silentPhoneCall();
                    }
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        // With flip-to-silent off, no listeners are registered and nothing is restored.
        if(!PersistentCache.isFlippingEnabled())
            return;

        if(intent.getAction() != null && intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            Bundle bundle = intent.getExtras();
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

            if(sensorManager != null && am != null && bundle != null) {
                String phState = bundle.getString(TelephonyManager.EXTRA_STATE);

                // The state string is parsed through the enum names.
                switch (PhoneStateEnum.valueOf(phState)) {
                    case RINGING:
                        Sensor proximity       = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                        Sensor accelerometer   = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

                        mTimeStamp = System.currentTimeMillis();
                        // Saved before silencing, so the call end can restore it.
                        mDefaultRingerState = am.getRingerMode();

                        sensorManager.registerListener(mSensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                        sensorManager.registerListener(mSensorListener, proximity, SensorManager.SENSOR_DELAY_NORMAL);
                        break;

                    case IDLE:
                    case OFFHOOK:
                        // Both end states undo the silencing and reset the mute guard.
                        am.setRingerMode(mDefaultRingerState);
                        am.setStreamMute(AudioManager.STREAM_RING, false);
                        sensorManager.unregisterListener(mSensorListener);
                        mSilent = false;
                }
            }
        }
    }

    private void silentPhoneCall() {
        // Guards against repeated sensor events reapplying the mute.
        if(!mSilent){
            mSilent = true;
            AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            if(am != null) {
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                am.setStreamMute(AudioManager.STREAM_RING,true);
            }
        }
    }
}
