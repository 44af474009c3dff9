/*
 * Wraps the telephony service to read the device's own phone number, giving "" instead of null or
 * an exception.
 */
package com.bratatia.mzyx.helper;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取本机 SIM 卡信息
 */
public class SIMCardInfo {
    private TelephonyManager telephonyManager;

    public SIMCardInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 本机号码，取不到（无卡、无权限）时为 ""
     */
    public String getNativePhoneNumber() {
        try {
            // A null service from the constructor and a null number both yield "".
            String number = telephonyManager == null ? null : telephonyManager.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }
}
