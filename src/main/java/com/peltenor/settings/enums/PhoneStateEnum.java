/*
 * Call states whose names match the telephony state strings, so valueOf can parse them.
 */
package com.peltenor.settings.enums;

public enum  PhoneStateEnum {
    IDLE, RINGING, OFFHOOK;
}
