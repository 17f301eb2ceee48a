/*
 * A null-tolerant emptiness check for collections.
 */
package com.qd.smreader.util;

import java.util.Collection;

/**
 * Small list helpers.
 */
public class ListUtils {

    /** Whether the list is null or holds nothing. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
