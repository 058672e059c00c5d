/*
 * Loads the setting screen from XML and wires its checkboxes to the foreground service. Turning
 * flip-to-silent on starts the service and turning it off stops it; toggling the notification
 * checkbox sends the service a start intent carrying the new flag. The About entry opens the about
 * screen.
 */
package com.peltenor.settings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.peltenor.activity.AboutActivity;
import com.peltenor.settings.R;
import com.peltenor.settings.common.PersistentCache;
import com.peltenor.settings.enums.PrefKeyEnum;
import com.peltenor.settings.service.ForegroundService;

/**
 * This fragment is used to show all the setting option to the user
 */
public class SettingFragment extends PreferenceFragment {

    /**
     * Shared by both checkboxes; it tells them apart by key, and valueOf would throw for a key
     * that is not a PrefKeyEnum name.
     */
    private Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference pref, Object newValue) {

            Intent serviceIntent = new Intent(getActivity(), ForegroundService.class);

            if (PrefKeyEnum.valueOf(pref.getKey()) == PrefKeyEnum.FLipToSilent) {
                boolean on = (Boolean) newValue;
                if (on) {
                    Log.i(SettingFragment.class.getSimpleName(), "Starting service");
                    // Only the changed preference arrives in newValue, so the notification flag is
                    // read from the stored preferences.
                    serviceIntent.putExtra(PrefKeyEnum.ShowNotification.name(), PersistentCache.isNotificationEnabled());
                    getActivity().startService(serviceIntent);
                } else {
                    Log.i(SettingFragment.class.getSimpleName(), "Stopping service");
                    getActivity().stopService(serviceIntent);
                }
            } else if (PrefKeyEnum.valueOf(pref.getKey()) == PrefKeyEnum.ShowNotification) {
                // A start intent is sent even if the service already runs, so the new notification
                // flag reaches it.
                serviceIntent.putExtra(pref.getKey(), (boolean) newValue);
                getActivity().startService(serviceIntent);
            }

            // Returning true lets the checkbox store the new value.
            return true;
        }
    };

    private Preference.OnPreferenceClickListener mOnAboutUsPreferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent aboutUsIntent = new Intent(getActivity(), AboutActivity.class);
            startActivity(aboutUsIntent);
            // Returning false leaves the click to this listener alone.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_preference);

        // The casts and lookups need the XML to declare these keys as checkboxes; a missing key
        // gives null, and setting its listener below then fails.
        CheckBoxPreference flipToSilentPreference = (CheckBoxPreference) getPreferenceScreen()
                .findPreference(PrefKeyEnum.FLipToSilent.name());

        CheckBoxPreference showNotificationPreference = (CheckBoxPreference) getPreferenceScreen()
                .findPreference(PrefKeyEnum.ShowNotification.name());

        Preference aboutUsPreference = getPreferenceScreen()
                .findPreference(PrefKeyEnum.AboutUs.name());

        flipToSilentPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        showNotificationPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        aboutUsPreference.setOnPreferenceClickListener(mOnAboutUsPreferenceClickListener);
    }
}
