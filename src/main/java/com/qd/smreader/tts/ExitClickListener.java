/*
 * Positive button of the exit dialog. It stops reading and leaves play-book mode, hides the
 * controls, parks the player in state 3 and resets the timer panel; in listen mode it also
 * releases the engine and leaves listen mode.
 */
package com.qd.smreader.tts;

import android.content.DialogInterface;

import com.qd.smreader.common.config.AppConfig;

final class ExitClickListener
        implements DialogInterface.OnClickListener {
    final ListenController owner;

    ExitClickListener(ListenController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.finishReading(true);

        owner.controlBar.refreshControls();

        dialog.dismiss();

        owner.currentPlayer.setState(3);

        owner.controlBar.hideControls();

        if (owner.listenPanel != null) {
            owner.listenPanel.reset();
        }

        if (AppConfig.getInstance().isListenMode()) {
            owner.release();
            owner.activity.exitListenMode();
        }
    }
}
