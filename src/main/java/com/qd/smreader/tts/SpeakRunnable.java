/*
 * Delayed restart posted by applySpeed: when it runs, it starts reading at the stored position,
 * skipping the background-audio check.
 */
package com.qd.smreader.tts;

import com.qd.smreader.bookread.text.position.TextPosition;

final class SpeakRunnable
        implements Runnable {
    private final float position;
    final ListenController owner;

    SpeakRunnable(ListenController owner, float position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        owner.startListening(false, new TextPosition(this.position));
    }
}
