package com.qd.smreader;

import android.content.Context;
import android.util.Log;

/**
 * Usage statistics: each event (id and label) goes to the log.
 */
public class StatHelper {

    public static void onEvent(Context context, int eventId, String label) {
        Log.i("StatHelper", eventId + " " + label);
    }
}
