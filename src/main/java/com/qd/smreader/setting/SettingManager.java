/*
 * Holds the reader's settings in the "setting" preference file, with one key per setting, through
 * a single shared instance. Each getter reads its key through PreferenceUtil and falls back to a
 * default, and each setter writes the key straight back. Nothing is cached here, so a value
 * written by one caller is what the next getter returns. Night mode and the night custom style are
 * both worked out from the one "dayMode" key, so they never disagree with day mode. The custom
 * colours are fixed hue and saturation/value pairs that ReadStyle turns into colours.
 */
package com.qd.smreader.setting;

import android.graphics.PointF;

import com.qd.smreader.util.PreferenceUtil;

/**
 * The reader's stored settings.
 */
public class SettingManager {

    /**
     * The preference file name; it is package-visible so other setting code in this package uses
     * the same file.
     */
    static final String FILE = "setting";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final SettingManager INSTANCE = new SettingManager();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public boolean isDayMode() {
        // On a fresh install the key is absent, so the reader starts in day mode.
        return PreferenceUtil.getBoolean(FILE, "dayMode", true);
    }

    public boolean isNightMode() {
        // There is no night key of its own; this is just the inverse of dayMode, so
        // setDayMode(false) is how night mode is turned on.
        return !isDayMode();
    }

    public void setDayMode(boolean dayMode) {
        PreferenceUtil.put(FILE, "dayMode", dayMode, Boolean.TYPE);
    }

    /** Whether page turns play the turn animation (modes 0 and 1); mode 2 turns it off. */
    public boolean isPageAnimationEnabled() {
        return PreferenceUtil.getBoolean(FILE, "pageAnimation", true);
    }

    public void setPageAnimationEnabled(boolean enabled) {
        PreferenceUtil.put(FILE, "pageAnimation", enabled, Boolean.TYPE);
    }

    /** Page-turn mode: 0 the 3D turn, 1 the cover turn, 2 no animation. */
    public int getPageTurnMode() {
        // The default 1 selects the cover turn when nothing has been stored.
        return PreferenceUtil.getInt(FILE, "pageTurnMode", 1);
    }

    public void setPageTurnMode(int mode) {
        PreferenceUtil.put(FILE, "pageTurnMode", mode, Integer.TYPE);
    }

    /** The reader's font size in dip (12..60). */
    public int getFontSize() {
        // The default is 18. The setter stores any int it is given, so keeping the 12..60 range is
        // up to the caller.
        return PreferenceUtil.getInt(FILE, "fontSize", 18);
    }

    public void setFontSize(int size) {
        PreferenceUtil.put(FILE, "fontSize", size, Integer.TYPE);
    }

    /** Extra space between lines, in percent of the font size (1, 15 or 30). */
    public int getLineSpacing() {
        // The default is 15, the middle of the three allowed spacings.
        return PreferenceUtil.getInt(FILE, "lineSpacing", 15);
    }

    public void setLineSpacing(int spacing) {
        PreferenceUtil.put(FILE, "lineSpacing", spacing, Integer.TYPE);
    }

    /** Custom style colours {background, text}; each is HSV(value = hue, point = saturation/value). */
    public static int[] getDayCustomColors() {
        // Both arrays are indexed alike: entry 0 is the background and entry 1 is the text.
        return ReadStyle.colorsOf(getDayCustomPoints(), getDayCustomValues());
    }

    public static PointF[] getDayCustomPoints() {
        // A new array is built on each call, so a caller that changes it does not change what
        // later calls return.
        return new PointF[]{new PointF(0.14f, 0.95f), new PointF(0.48f, 0.23f)};
    }

    public static float[] getDayCustomValues() {
        return new float[]{43f, 34f};
    }

    public static int[] getNightCustomColors() {
        return ReadStyle.colorsOf(getNightCustomPoints(), getNightCustomValues());
    }

    public static PointF[] getNightCustomPoints() {
        return new PointF[]{new PointF(0.21f, 0.15f), new PointF(0.18f, 0.6f)};
    }

    public static float[] getNightCustomValues() {
        return new float[]{210f, 207f};
    }

    /** The custom style is made from the night colours while night mode is on. */
    public boolean isNightCustomStyle() {
        return isNightMode();
    }

    public boolean isFollowSystemBrightness() {
        return PreferenceUtil.getBoolean(FILE, "followSystemBrightness", true);
    }

    public void setFollowSystemBrightness(boolean follow) {
        PreferenceUtil.put(FILE, "followSystemBrightness", follow, Boolean.TYPE);
    }

    /** The reader's own brightness, 0..255. */
    public int getBrightness() {
        // The default 128 is about the middle of 0..255.
        return PreferenceUtil.getInt(FILE, "brightness", 128);
    }

    public void setBrightness(int brightness) {
        PreferenceUtil.put(FILE, "brightness", brightness, Integer.TYPE);
    }

    /** The name of the reading style in force. */
    public String getReadStyleName() {
        // Null when no style has been stored yet; callers must handle the missing name.
        return PreferenceUtil.getString(FILE, "readStyle", null);
    }

    public void setReadStyleName(String name) {
        PreferenceUtil.put(FILE, "readStyle", name, String.class);
    }
}
