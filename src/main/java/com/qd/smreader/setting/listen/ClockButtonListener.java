/*
 * Handles a tap on the listen menu's timer button: it logs a stat event and then passes the tap to
 * the menu's listener if one is set.
 */
package com.qd.smreader.setting.listen;

import android.view.View;

import com.qd.smreader.StatHelper;

final class ClockButtonListener implements View.OnClickListener {
    /**
     * The listener is read from the menu on each click, not saved at construction, so a listener
     * set later is still reached.
     */
    final ListenMenu listenMenu;

    ClockButtonListener(ListenMenu listenMenu) {
        this.listenMenu = listenMenu;
    }

    /**
     * Records the stat event first, then forwards the tap; without a listener, only the event is
     * logged.
     */
    public final void onClick(View view) {
        StatHelper.onEvent(this.listenMenu.getContext(), 70004, "阅读—听书—定时");
        if (this.listenMenu.listener != null)
            this.listenMenu.listener.onClockClicked();
    }
}
