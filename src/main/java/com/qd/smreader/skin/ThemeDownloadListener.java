/*
 * Handles the download of a theme chosen in the grid: a finished download and an already present
 * one both look up the local theme for the path in SkinManager and show a ThemeDialog for it;
 * start and failure do nothing.
 */
package com.qd.smreader.skin;

import com.qd.smreader.skin.download.DownloadListener;
import com.qd.smreader.skin.theme.LocalTheme;
import com.qd.smreader.skin.theme.SkinManager;
import com.qd.smreader.skin.view.ThemeDialog;

final class ThemeDownloadListener implements DownloadListener {
    final ThemeItemClickListener itemClickListener;

    ThemeDownloadListener(ThemeItemClickListener itemClickListener) {
    	this.itemClickListener = itemClickListener;
    }

    @Override
    public final void downloadStart() {
    }

    @Override
    public final void downloadFailed() {
    }

    @Override
    public final void downloadSuccess(String path) {
        // Routed through downloadAlready, so a fresh download and a cached one end the same way.
        downloadAlready(path);
    }

    @Override
    public final void downloadAlready(String path) {
        LocalTheme theme = SkinManager.getInstance().findTheme(path);
        // If no local theme matches path, no dialog is shown.
        if (theme != null) {
        	new ThemeDialog(itemClickListener.activity, theme).show();
        }
    }
}
