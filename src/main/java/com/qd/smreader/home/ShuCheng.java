/*
 * Holds a static instance that nothing here sets; hasInstance is the guard before getInstance,
 * which returns null whenever hasInstance is false.
 */
package com.qd.smreader.home;

/**
 * The book-city home screen. This app builds none, so there is never an instance to re-skin.
 */
public class ShuCheng {
    private static ShuCheng instance;

    public static boolean hasInstance() {
        return instance != null;
    }

    public static ShuCheng getInstance() {
        return instance;
    }

    /** Re-skins the home screen after a day/night change. */
    public void applySkin() {
    }
}
