package com.peltenor.settings.enums;

/**
 * This enum holds all the preference keys
 */
public enum PrefKeyEnum {
   /**
    * The constant names are the literal preference keys, so they must match the keys in
    * setting_preference.xml.
    */
   FLipToSilent, SilentFlippedPhone, AboutUs, StartOnReboot, ShowNotification;
}
