/*
 * Reads the MAC address, IMEI and IMSI through the platform's Wi-Fi and telephony services, using
 * the stored application context. Each getter turns a null value or any runtime exception into an
 * empty string, so callers never get null.
 */
package com.elvedor.android.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.qd.smreader.ApplicationInit;

/**
 * The device's identifiers, as the device gives them; an empty string where it gives none.
 */
public class Deviceinfo {

    public static String getPhoneMac() {
        try {
            WifiManager wifi = (WifiManager) ApplicationInit.appContext.getSystemService(Context.WIFI_SERVICE);
            // A missing service or a denied permission surfaces as a RuntimeException, such as
            // NullPointerException or SecurityException, and lands in the catch.
            return orEmpty(wifi.getConnectionInfo().getMacAddress());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getPhoneIMEI() {
        try {
            return orEmpty(telephony().getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getPhoneIMSI() {
        try {
            return orEmpty(telephony().getSubscriberId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) ApplicationInit.appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
