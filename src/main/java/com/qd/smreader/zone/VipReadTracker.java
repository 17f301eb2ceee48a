/*
 * A static counter of VIP chapters opened, which lasts for the process.
 */
package com.qd.smreader.zone;

/**
 * Counts the VIP chapters (url holding "/vip/") opened in the reader.
 */
public class VipReadTracker {

    private static int count;

    public static void onVipChapter() {
        count++;
    }

    public static int getCount() {
        return count;
    }
}
