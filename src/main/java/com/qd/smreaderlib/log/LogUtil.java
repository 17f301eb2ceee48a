/*
 * Sends errors and debug messages, plain or with a throwable's stack trace, to android.util.Log
 * under the tag "smreader".
 */
package com.qd.smreaderlib.log;

import android.util.Log;

/**
 * The app's log: errors and debug lines under one tag.
 */
public class LogUtil {

    private static final String TAG = "smreader";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(Throwable e) {
        // String.valueOf turns a null exception message into the text "null".
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(Throwable e) {
        Log.d(TAG, String.valueOf(e.getMessage()), e);
    }
}
