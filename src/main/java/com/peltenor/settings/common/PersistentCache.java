package com.peltenor.settings.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peltenor.settings.application.BaseApplication;
import com.peltenor.settings.enums.PrefKeyEnum;

/**
 * This class acts as persistent cache, which holds all the information which should persist between
 * different onCreate, onDestroy of the application.
 */
public class PersistentCache {

    private static final String SHARED_PREF = "setting_pref";
    private static final String CACHE_UPGRADED = "cache_upgraded";

    private static final String FLIP_KEY = "flip_key";

    /**
     * This method is used to upgrade the shared preference cache if there is any change in
     * shared preference key version
     */
    public static void upgradeCache() {
        SharedPreferences prefs = BaseApplication.getAppContext().getSharedPreferences(
                SHARED_PREF, Context.MODE_PRIVATE);

        // The flag is set only after the copy below, so a run that stops midway repeats the copy
        // next time.
        boolean cacheUpgradeStatus = prefs.getBoolean(CACHE_UPGRADED, false);

        if (!cacheUpgradeStatus) {
            // Reads the flag from the old "setting_pref" file. A missing value copies over as
            // false.
            boolean isFlippingEnabled = prefs.getBoolean(FLIP_KEY, false);
            setFlippingEnabled(isFlippingEnabled);
            prefs.edit().putBoolean(CACHE_UPGRADED, true).commit();
        }
    }

    /**
     * This method sets the flipping flag and stores it in shared preference
     */
    private static void setFlippingEnabled(boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();
        // The key is the enum constant name, so renaming FLipToSilent orphans values already
        // stored.
        editor.putBoolean(PrefKeyEnum.FLipToSilent.name(),enabled);
        editor.commit();
    }

    /**
     * This method returns the persistent flipping flag status
     */
    public static boolean isFlippingEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
        return prefs.getBoolean(PrefKeyEnum.FLipToSilent.name(), false);
    }

    /**
     * This method returns the persistent silent_on_flip flag status
     */
    public static boolean isSilentFlippedPhoneEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
        // This option takes effect only while flip-to-silent itself is enabled.
        return prefs.getBoolean(PrefKeyEnum.SilentFlippedPhone.name(), false) && isFlippingEnabled();
    }

    /**
     * This method returns the start on boot complete event flag status
     */
    public static boolean isStartOnBootEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
        // Start on boot also requires flip-to-silent to be enabled.
        return prefs.getBoolean(PrefKeyEnum.StartOnReboot.name(), false) && isFlippingEnabled();
    }

    /**
     * This method returns the notification bar switch flag status
     */
    public static boolean isNotificationEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
        // Unlike the options above, this one does not depend on the flip-to-silent flag.
        return prefs.getBoolean(PrefKeyEnum.ShowNotification.name(), false);
    }
}
