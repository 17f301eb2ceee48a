/*
 * Handler for ListenController that turns a delayed MSG_WHAT_NOTIFYLEFT message into an error-free
 * onCompleted call on synthListener, which is how reading carries on after a page turn.
 */
package com.qd.smreader.tts;

import android.os.Handler;
import android.os.Message;

final class CompletionHandler
        extends Handler {
    final ListenController owner;

    CompletionHandler(ListenController owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case ListenController.MSG_WHAT_NOTIFYLEFT:
                owner.synthListener.onCompleted(null);
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
