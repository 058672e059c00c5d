package com.peltenor.settings.common;

/**
 * This class is to store all the intent extras
 */
public class IntentExtras {

    /**
     * Keys used to pass values between components as intent extras.
     */
    public static String SETTING_TYPE       = "setting_type";
    public static String IS_SELECTED        = "is_selected";
}
