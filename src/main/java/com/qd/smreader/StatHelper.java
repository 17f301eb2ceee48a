/*
 * Records each event only as an info log line: id 5 with label "open" logs "5 open".
 */
package com.qd.smreader;

import android.content.Context;
import android.util.Log;

/**
 * Statistics: a plain log of events (id and label).
 */
public class StatHelper {

    public static void onEvent(Context context, int eventId, String label) {
        Log.i("StatHelper", eventId + " " + label);
    }
}
