/*
 * Tests the phone-state receiver that ForegroundService registers: each test starts the service,
 * sends phone-state broadcasts, feeds proximity and accelerometer readings through the shadow
 * sensor manager, and then checks the ringer mode and the ring-stream mute. setUp puts the ringer
 * back to normal and adds one proximity sensor and one accelerometer, so the receiver can find
 * both sensors. Each test sends the ringing state before any sensor reading, and preferences are
 * written with commit so the receiver reads the new value at once.
 */
package com.peltenor.settings.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.peltenor.settings.enums.PrefKeyEnum;
import com.peltenor.settings.service.ForegroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The call receiver that ForegroundService registers silences a ringing call.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverToSilentCallReceiverTest {

    private Application mApp;
    private AudioManager mAudioManager;
    private ShadowSensorManager mSensors;
    private Sensor mProximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    private Sensor mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mAudioManager = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
        // Starting from normal mode lets a switch to silent, and the restore when the call ends,
        // be observed.
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        mSensors = shadowOf((SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE));
        mSensors.addSensor(mProximity);
        mSensors.addSensor(mAccelerometer);
    }

    private void store(PrefKeyEnum key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean(key.name(), value).commit();
    }

    private void phoneState(String state) {
        mApp.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        // Lets the receiver handle the broadcast before the next step runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sense(Sensor sensor, float... values) {
        mSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
    }

    private boolean silenced() {
        // A call counts as silenced only if the ringer mode is silent and the ring stream is also
        // muted.
        return mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                && mAudioManager.isStreamMute(AudioManager.STREAM_RING);
    }

    private ServiceController<ForegroundService> startService() {
        // Only create runs, not startCommand, so the receiver gets registered but no foreground
        // notification is posted.
        return Robolectric.buildService(ForegroundService.class).create();
    }

    /**
     * The receiver ignores proximity readings for the first 200 ms of ringing, by the wall clock.
     */
    private void waitPastRingStart() throws InterruptedException {
        // 250 ms gives a 50 ms margin past the 200 ms window; the window follows the wall clock,
        // so a real sleep is needed rather than advancing a looper.
        Thread.sleep(250);
    }

    @Test
    public void serviceRegistersOneCallReceiverWhileItRuns() {
        Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ServiceController<ForegroundService> service = startService();
        // Exactly one receiver handles the phone-state action while the service lives, and none
        // after destroy, because onDestroy unregisters it.
        assertEquals(1, shadowOf(mApp).getReceiversForIntent(phoneState).size());

        service.destroy();
        assertTrue(shadowOf(mApp).getReceiversForIntent(phoneState).isEmpty());
    }

    @Test
    public void coveringRingingPhoneSilencesUntilIdle() throws InterruptedException {
        store(PrefKeyEnum.FLipToSilent, true);
        startService();

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        waitPastRingStart();
        // A proximity reading of 0 means something is near the sensor, so the phone counts as
        // covered.
        sense(mProximity, 0f);
        assertTrue(silenced());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // Going idle restores normal mode and unmutes the ring stream.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, mAudioManager.getRingerMode());
        assertFalse(mAudioManager.isStreamMute(AudioManager.STREAM_RING));
    }

    @Test
    public void nothingIsSilencedWhileFlipToSilentIsOff() throws InterruptedException {
        startService();

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        waitPastRingStart();
        sense(mProximity, 0f);
        // FLipToSilent was never stored, so even a covered ringing phone stays at normal mode.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, mAudioManager.getRingerMode());
    }

    @Test
    public void phoneCoveredBeforeRingingIsSilencedOnlyWhenFlippedWithSilentFlippedPhone() {
        store(PrefKeyEnum.FLipToSilent, true);
        startService();

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // Sent with no wait, so this proximity reading falls inside the 200 ms window and is
        // ignored.
        sense(mProximity, 0f);
        // A z reading of about -9.8 means gravity points out of the screen, so the phone is lying
        // face down; this silences only once SilentFlippedPhone is on.
        sense(mAccelerometer, 0f, 0f, -9.8f);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, mAudioManager.getRingerMode());

        store(PrefKeyEnum.SilentFlippedPhone, true);
        sense(mAccelerometer, 0f, 0f, -9.8f);
        assertTrue(silenced());
    }
}
