/*
 * Records each bought chapter as a boolean true under a key made of source, book and chapter; a
 * chapter never recorded reads as false.
 */
package com.qd.smreader.payment;

import com.qd.smreader.util.PreferenceUtil;

/**
 * The chapters bought, per book and source: kept in the "purchased" preference file.
 */
public class PurchaseHistory {
    private static final String FILE = "purchased";

    public static void addPurchased(String bookId, String source, String[] chapterIds) {
        for (String chapterId : chapterIds) {
            PreferenceUtil.put(FILE, key(bookId, source, chapterId), true, Boolean.TYPE);
        }
    }

    public static boolean isPurchased(String bookId, String source, String chapterId) {
        return PreferenceUtil.getBoolean(FILE, key(bookId, source, chapterId), false);
    }

    private static String key(String bookId, String source, String chapterId) {
        // Source comes first: source "s", book "12" and chapter "7" give "s/12/7".
        return source + "/" + bookId + "/" + chapterId;
    }
}
