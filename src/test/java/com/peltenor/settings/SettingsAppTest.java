/*
 * Drives the settings app through its screen, its service and the boot broadcast, reading results
 * from the default shared preferences and from the shadows' records of started and stopped
 * services and activities. Helpers start SettingActivity fully, find its PreferenceFragment in
 * R.id.content, tap preference rows by key, and run ForegroundService through create and
 * startCommand with a given intent. Several tests commit preference values before the screen or
 * the service starts, and they drain the main looper so that click handlers and broadcasts have
 * run before anything is asserted.
 */
package com.peltenor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.peltenor.activity.AboutActivity;
import com.peltenor.settings.activity.SettingActivity;
import com.peltenor.settings.enums.PrefKeyEnum;
import com.peltenor.settings.service.ForegroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

/**
 * The app as it starts, its settings screen and what the settings start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAppTest {

    private Application mApp;
    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The app keeps its settings here under PrefKeyEnum names, so the tests write and read
        // them directly.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
    }

    private SettingActivity startSettings() {
        // setup() takes the activity through create, start and resume, so the fragment and its
        // list view exist before a test taps them.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private PreferenceFragment settingFragment(SettingActivity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Taps the row of the preference with the given key, as a user does in the settings list.
     */
    private void tap(SettingActivity activity, PrefKeyEnum key) {
        ListView list = (ListView) settingFragment(activity).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Matches list row i to the screen's i-th preference by key, which holds only while
            // every row is a top-level preference in screen order; a key that is not on the screen
            // taps nothing.
            if (key.name().equals(settingFragment(activity).getPreferenceScreen().getPreference(i).getKey())) {
                // performItemClick goes through the list's click listener, so the preference
                // handles it as it would a user's tap.
                list.performItemClick(null, i, i);
            }
        }
        // Runs any work the click posted before the caller checks what was started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowService runService(Intent intent) {
        // startCommand(0, 1) passes no flags and start id 1; the returned shadow records the
        // foreground notification or its removal.
        return shadowOf(Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1).get());
    }

    @Test
    public void appStartCopiesOldFlipFlagOnce() {
        SharedPreferences oldPrefs = mApp.getSharedPreferences("setting_pref", 0);
        oldPrefs.edit().clear().putBoolean("flip_key", true).commit();
        // onCreate runs the application's start-up cache upgrade, which copies the old flip_key
        // flag into FLipToSilent.
        mApp.onCreate();
        assertTrue(mPrefs.getBoolean(PrefKeyEnum.FLipToSilent.name(), false));

        oldPrefs.edit().putBoolean("flip_key", false).commit();
        mApp.onCreate();
        // The old flag is now false, but the new key stays true, so a second start does not copy
        // the flag again.
        assertTrue(mPrefs.getBoolean(PrefKeyEnum.FLipToSilent.name(), false));
    }

    @Test
    public void settingsScreenShowsTitleBannerAndPreferences() {
        SettingActivity activity = startSettings();

        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.ad_view) instanceof AdView);
        for (PrefKeyEnum key : PrefKeyEnum.values()) {
            // Every PrefKeyEnum key needs a titled preference on this screen; a key without one
            // fails here with a null pointer.
            assertNotNull(settingFragment(activity).findPreference(key.name()).getTitle());
        }
    }

    @Test
    public void flipToSilentStartsAndStopsService() {
        // Stored before the screen opens, so the service start intent is expected to carry it as a
        // true extra.
        mPrefs.edit().putBoolean(PrefKeyEnum.ShowNotification.name(), true).commit();
        SettingActivity activity = startSettings();

        tap(activity, PrefKeyEnum.FLipToSilent);
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(PrefKeyEnum.ShowNotification.name(), false));

        // A second tap turns the setting off, and the service is expected to be stopped.
        tap(activity, PrefKeyEnum.FLipToSilent);
        assertEquals(ForegroundService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void showNotificationTogglesServiceNotification() {
        SettingActivity activity = startSettings();

        tap(activity, PrefKeyEnum.ShowNotification);
        // Each tap restarts the service with the new choice as an extra; a fresh service run from
        // that intent shows whether it goes foreground or stops being foreground.
        ShadowService service = runService(shadowOf(activity).getNextStartedService());
        assertNotNull(service.getLastForegroundNotification());

        tap(activity, PrefKeyEnum.ShowNotification);
        service = runService(shadowOf(activity).getNextStartedService());
        assertTrue(service.isForegroundStopped());
    }

    @Test
    public void serviceStartedWithoutExtraUsesStoredNotificationChoice() {
        mPrefs.edit().putBoolean(PrefKeyEnum.ShowNotification.name(), true).commit();
        // This intent has no ShowNotification extra, so onStartCommand falls back to the stored
        // choice, here true.
        assertNotNull(runService(new Intent(mApp, ForegroundService.class)).getLastForegroundNotification());
    }

    @Test
    public void bootStartsServiceOnlyWithStartOnRebootAndFlipToSilent() {
        mPrefs.edit().putBoolean(PrefKeyEnum.StartOnReboot.name(), true).commit();
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // StartOnReboot alone starts nothing; the boot broadcast starts the service only once
        // FLipToSilent is also true.
        assertNull(shadowOf(mApp).getNextStartedService());

        mPrefs.edit().putBoolean(PrefKeyEnum.FLipToSilent.name(), true).commit();
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ForegroundService.class.getName(),
                shadowOf(mApp).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aboutUsListsAppsAndOpensStorePage() {
        SettingActivity settings = startSettings();
        tap(settings, PrefKeyEnum.AboutUs);
        Intent aboutIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        ListView list = about.getListView();
        // One row per AppEnum value, five in all; row 1's name and store link are then checked.
        assertEquals(5, list.getCount());
        TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.app_name);
        assertEquals("Free WiFi connect", name.getText().toString());

        // Clicking row 1 is expected to open the store details URI built from that app's package
        // name.
        list.performItemClick(null, 1, 1);
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.peltenor.freewificonnect", store.getDataString());
    }
}
