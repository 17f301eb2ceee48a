/*
 * Global app state: listen mode is kept in memory only and resets when the process starts, while
 * the server address and the sync flag are read from and written to the "USERDATA" preferences on
 * every call.
 */
package com.qd.smreader.common.config;

import com.app.lrlisten.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.util.PreferenceUtil;

/**
 * App-wide state and settings: the server's address among them.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    /**
     * Shared through the single INSTANCE and never saved.
     */
    private boolean listenMode;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The content/pay server's base address, ending in '/': the "server_url" setting, else the resource. */
    public static String getServerUrl() {
        // A stored "server_url" overrides the built-in resource value.
        return PreferenceUtil.getString("USERDATA", "server_url", ApplicationInit.appContext.getString(R.string.server_url));
    }

    /** Whether the reader is in listen mode: from its listen button until listen mode is left. */
    public boolean isListenMode() {
        return listenMode;
    }

    public void setListenMode(boolean listenMode) {
        this.listenMode = listenMode;
    }

    /** Whether reading positions are synced to the account (the reader then reports chapter changes). */
    public boolean isSyncEnabled() {
        return PreferenceUtil.getBoolean("USERDATA", "sync", false);
    }

    public void setSyncEnabled(boolean enabled) {
        // Written at once to preferences, so isSyncEnabled reflects it on the next call.
        PreferenceUtil.put("USERDATA", "sync", enabled, Boolean.TYPE);
    }
}
