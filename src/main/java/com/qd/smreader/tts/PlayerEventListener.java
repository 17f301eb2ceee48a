/*
 * Mirrors player state changes onto the listen view and forwards player resets to the controller's
 * resetPlayback.
 */
package com.qd.smreader.tts;

import com.qd.smreader.common.config.AppConfig;

final class PlayerEventListener
        implements SpeechPlayer.PlayerListener {
    final ListenController owner;

    PlayerEventListener(ListenController owner) {
        this.owner = owner;
    }

    @Override
    public final void onPlayerStateChanged(int newState)
    {
        boolean isListenMode = AppConfig.getInstance().isListenMode();

        // Outside listen mode or without a listen view, any pending stop request is dropped so it
        // cannot fire later.
        if ((!isListenMode) || (owner.listenView == null)) {
            owner.stopPending = false;
            return;
        }

        switch (newState ){
            case 0:
                owner.listenView.setPlayState(newState);
                break;
            case 1:
                owner.listenView.setPlayState(newState);
                break;
            case 2:
                owner.listenView.setPlayState(newState);
                break;
            case 3:
                // In state 3, the stopped view is shown only once after setPendingStop; other
                // state-3 changes leave the view as it is.
                if (owner.stopPending) {
                    owner.listenView.showStopped();
                    owner.stopPending = false;
                }
                break;
            default:
        }
    }

    @Override
    public final void onPlayerReset()
    {
        owner.resetPlayback();
    }
}
