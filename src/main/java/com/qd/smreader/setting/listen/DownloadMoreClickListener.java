/*
 * Handles the button for getting more voices in the tone dialog: it opens the speech engine's
 * settings and closes the dialog.
 */
package com.qd.smreader.setting.listen;

import android.content.DialogInterface;

final class DownloadMoreClickListener implements DialogInterface.OnClickListener {
    final ListenMenu listenMenu;

    DownloadMoreClickListener(ListenMenu listenMenu) {
        this.listenMenu = listenMenu;
    }

    /**
     * More voices come from the engine: opens its settings.
     */
    public final void onClick(DialogInterface dialog, int which) {
        // The settings are opened before the dialog is dismissed.
        this.listenMenu.openTtsSettings();
        dialog.dismiss();
    }
}
