package com.qd.smreader.skin;

import com.qd.smreader.skin.download.DownloadListener;
import com.qd.smreader.skin.theme.LocalTheme;
import com.qd.smreader.skin.theme.SkinManager;
import com.qd.smreader.skin.view.ThemeDialog;

final class ThemeDownloadListener implements DownloadListener {
    final ThemeItemClickListener itemClickListener;

    ThemeDownloadListener(ThemeItemClickListener thisView) {
    	this.itemClickListener = thisView;
    }

    @Override
    public final void downloadStart() {
    }

    @Override
    public final void downloadFailed() {
    }

    @Override
    public final void downloadSuccess(String str) {
        // A fresh download is handled exactly like an already-present theme.
        downloadAlready(str);
    }

    @Override
    public final void downloadAlready(String str) {
        LocalTheme theme = SkinManager.getInstance().findTheme(str);
        // If no local theme matches str, no dialog is shown.
        if (theme != null) {
        	new ThemeDialog(itemClickListener.activity, theme).show();
        }
    }
}
