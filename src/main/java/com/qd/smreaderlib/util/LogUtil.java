/*
 * Writes error lines to android.util.Log under the tag "smreader".
 */
package com.qd.smreaderlib.util;

import android.util.Log;

/**
 * The reader library's log.
 */
public class LogUtil {

    public static void e(String message) {
        Log.e("smreader", message);
    }
}
