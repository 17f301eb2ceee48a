package com.qd.smreader.setting;

import com.qd.smreader.util.PreferenceUtil;

/**
 * The reader's stored settings.
 */
public class SettingManager {

    static final String FILE = "setting";
    private static final SettingManager INSTANCE = new SettingManager();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public boolean isDayMode() {
        return PreferenceUtil.getBoolean(FILE, "dayMode", true);
    }

    public boolean isNightMode() {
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
        return PreferenceUtil.getInt(FILE, "pageTurnMode", 1);
    }

    public void setPageTurnMode(int mode) {
        PreferenceUtil.put(FILE, "pageTurnMode", mode, Integer.TYPE);
    }

    /** The reader's font size in dip (12..60). */
    public int getFontSize() {
        return PreferenceUtil.getInt(FILE, "fontSize", 18);
    }

    /** Extra space between lines, in percent of the font size (1, 15 or 30). */
    public int getLineSpacing() {
        return PreferenceUtil.getInt(FILE, "lineSpacing", 15);
    }
}
