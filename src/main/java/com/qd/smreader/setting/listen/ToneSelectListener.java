/*
 * Records the tone the user taps in the picker; ToneConfirmListener reads it when the choice is
 * confirmed.
 */
package com.qd.smreader.setting.listen;

import android.content.DialogInterface;

final class ToneSelectListener implements DialogInterface.OnClickListener {
    final ListenMenu listenMenu;

    ToneSelectListener(ListenMenu listenMenu) {
        this.listenMenu = listenMenu;
    }

    /**
     * Moves the picker's choice; nothing changes until it is confirmed.
     */
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's position, later used as an index into the tones array.
        this.listenMenu.indexSelected = which;
    }
}
