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
}
