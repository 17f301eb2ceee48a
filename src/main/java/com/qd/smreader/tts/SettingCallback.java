/*
 * Applies listen-menu actions to the controller: speed drags, tone changes, returns from the TTS
 * settings, and the timer and play buttons.
 */
package com.qd.smreader.tts;

import android.widget.SeekBar;

import com.qd.smreader.setting.listen.ListenMenu;

final class SettingCallback
        implements ListenMenu.ListenMenuListener {
    final ListenController owner;

    SettingCallback(ListenController owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressDragEnd(SeekBar seekBar)
    {
        // The seek bar is zero-based while speeds start at 1, so progress 4 saves speed 5; reading
        // then restarts from the position saved when the drag began.
        owner.currentPlayer.setSpeed(seekBar.getProgress() + 1);
        owner.applySpeed(owner.savedPosition);
        owner.lastSeekTime = System.currentTimeMillis();
    }

    @Override
    public final void onProgressDragStart()
    {
        // Re-captures the read position only if the last drag ended more than 1500 ms ago, then
        // stops speaking without clearing the highlight.
        if ((System.currentTimeMillis() - owner.lastSeekTime > 1500L)) {
            owner.savedPosition = owner.textDraw.getReadPosition();
        }
        if (owner.currentPlayer.getState() != 0)
            owner.finishWaiting();
    }

    @Override
    public final void onTtsSettingsReturned()
    {
        // Pauses reading and flags that applySelectedVoice should pick up the newly chosen tone.
        owner.playlistPending = true;
        owner.player.pauseSpeaking();
    }

    @Override
    public final void onToneChanged()
    {
        owner.applySpeed(owner.textDraw.getReadPosition());
    }

    @Override
    public final void onClockClicked() {
        owner.resumePending = true;
        owner.listenPanel.show();
    }

    @Override
    public final void onPlayClicked() {
        owner.resetAndStop();
    }
}
