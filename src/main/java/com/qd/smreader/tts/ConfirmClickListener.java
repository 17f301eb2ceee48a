/*
 * Positive button of the engine install hint. If the given player's engine is still unavailable,
 * it marks a restart as needed and asks the player to install or download its component; the
 * dialog is always closed.
 */
package com.qd.smreader.tts;

import android.content.DialogInterface;

final class ConfirmClickListener
        implements DialogInterface.OnClickListener {
    final ListenController owner;
    private final SpeechPlayer player;

    ConfirmClickListener(ListenController owner, SpeechPlayer player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if ((this.player != null) && (!ListenController.isPlayerActive(this.player))) {
            owner.restartNeeded = true;
            this.player.ensureComponent();
        }
        dialog.dismiss();
    }
}
