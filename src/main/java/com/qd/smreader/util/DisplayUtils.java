/*
 * Static helpers shared across the app for screen density, links, connectivity, dialogs,
 * double-tap guarding, file names and package install. Links split by prefix: "ndaction:" goes to
 * NdActionDispatcher, http(s) to the browser, and anything else is ignored.
 */
package com.qd.smreader.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

import java.io.File;

/**
 * Screen measures, links, network state and other small display helpers.
 */
public class DisplayUtils {

    /**
     * The last click time of each key, shared by all callers of preventDoubleClick.
     */
    private static final SparseArray<Long> lastClicks = new SparseArray<>();

    public static Context getAppContext() {
        return ApplicationInit.appContext;
    }

    public static int dipToPx(float dip) {
        // At density 2.0, 1.3 dip is 2.6 px and rounds to 3.
        return Math.round(dipToPxFloat(dip));
    }

    public static float dipToPxFloat(float dip) {
        return dip * getAppContext().getResources().getDisplayMetrics().density;
    }

    /** Whether the status bar is drawn over the content (translucent status, API 19+). */
    public static boolean hasTranslucentStatus() {
        // KITKAT is API level 19.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Opens a web address in the browser. */
    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Follows a link of the app: an "ndaction:" goes to NdActionDispatcher, a web address to openUrl. */
    public static void handleLink(Activity activity, String link) {
        // Null and empty links do nothing.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        if (link.startsWith("ndaction:")) {
            NdActionDispatcher.getInstance(activity).dispatch(activity, link);
        } else if (link.startsWith("http://") || link.startsWith("https://")) {
            openUrl(activity, link);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or active network counts as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether a dialog may be shown over the activity now. */
    public static boolean canShowDialog(Activity activity) {
        // isDestroyed is an API 17 method.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Whether this click of {@code key} follows the last one within {@code interval} ms; records the click. */
    public static boolean preventDoubleClick(int key, long interval) {
        // elapsedRealtime is unaffected by wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(key);
        // Every click is recorded, even one judged a double. With a 500 ms interval, clicks at 0,
        // 300 and 700 give false, true, true, since 700 - 300 < 500.
        lastClicks.put(key, now);
        return last != null && now - last < interval;
    }

    /** A file name from any text: characters that a file name can't hold become '_'. */
    public static String encodeFileName(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /** Asks the system to install the package at {@code path}. */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
