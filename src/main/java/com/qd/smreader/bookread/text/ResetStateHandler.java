/*
 * On any message, clears playing and pendingReset and updates the play state, unless a play
 * controller exists and reports status 1.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class ResetStateHandler extends Handler {
    final TextViewerActivity activity;

    ResetStateHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.activity.playController == null || this.activity.playController.getStatus() != 1) {
            this.activity.playing = false;
            this.activity.pendingReset = false;
            this.activity.updatePlayState(false);
        }
    }

}
