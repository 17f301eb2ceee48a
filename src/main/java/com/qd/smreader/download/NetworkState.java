/*
 * Asks DisplayUtils using the application context, so it can be called without an activity at
 * hand.
 */
package com.qd.smreader.download;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.util.DisplayUtils;

/**
 * Whether the device is online.
 */
public class NetworkState {

    public static boolean isConnected() {
        return DisplayUtils.isNetworkConnected(ApplicationInit.appContext);
    }
}
