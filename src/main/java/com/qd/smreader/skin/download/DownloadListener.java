/*
 * Callback for one theme download: a start, then a failure or success, or an "already there"
 * result in place of any download.
 */
package com.qd.smreader.skin.download;

/**
 * Hears how a theme download goes; called on the main thread.
 */
public interface DownloadListener {

    /**
     * Called before any data is fetched.
     */
    void downloadStart();

    /**
     * No path is given; nothing usable was saved.
     */
    void downloadFailed();

    /** The theme was downloaded to {@code path}. */
    void downloadSuccess(String path);

    /** The theme was already at {@code path}; nothing was downloaded. */
    void downloadAlready(String path);
}
